/*
 * Serializable order line: the goods' name, price and detail, an id, the quantity, images and an
 * int evaluation flag.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 未付款或部分退款时获取订单对应商品的信息
 */

public class MyOrderGoodsInfo implements Serializable {

    public String goods_name;
    public String goods_price;
    public String goodsDetail;
    public int id;
    public int buy_number;
    public String images;
    //商品是否已评价
    public int goods_evl;
}
