/*
 * Serializable after-sale list entry: ids, the sale code, goods name, images, quantity, status,
 * sale type and an int overTime.
 */
package com.obtevio.live.info;

import java.io.Serializable;

public class PostSaleInfo implements Serializable {

    public int id;
    public String sale_code;
    public int sale_id;
    public String goods_name;
    public String images;
    public int buy_number;
    //商品状态（0未处理，1退货中，2已退款，3处理中）
    public int status;
    public int sale_type;
    //商品退货下单的可追踪时间
    public int overTime;
}
