/*
 * After-sale detail: the sale code, goods name, price, images, quantity, reason and its images, a
 * long creation time, status and type.
 */
package com.obtevio.live.info;

public class PostSaleDetailInfo {

    public String sale_code;
    public String goods_name;
    public String price;
    public String images;
    public int buy_number;
    //申请理由、图片
    public String sale_reason;
    public String sale_images;
    //申请时间、状态、类型（退款，退款+退货）
    public long sale_create_time;
    public int status;
    public int sale_type;
}
