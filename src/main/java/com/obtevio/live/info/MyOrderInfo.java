/*
 * Serializable order record: ids and codes, the consignee and region address, pay mode, status,
 * count and price as strings, a goods list, and long create, send, pay and end times.
 */
package com.obtevio.live.info;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 */

public class MyOrderInfo implements Serializable {

    public int order_id;
    public String order_code;
    public String alipay_code;
    public String consignee_phone;
    public String addr_detail_name;
    public String consignee_name;
    public String region_province_name;
    public String region_city_name;
    public String region_county_name;
    public int pay_mode;
    public long order_create_time;
    public int order_status;
    /**
     * goodsNumber is a String, while each line's quantity in goodsList is an int.
     */
    public String goodsNumber;
    public String order_price;
    public long order_send_time;
    public List<MyOrderGoodsInfo> goodsList;
    //付款、结束时间
    public long order_pay_time;
    public long order_end_time;
}
