package com.obtevio.live.info;

/**
 * 消费记录信息
 */

public class PayRecordInfo {

    public String spend_origin;
    public long spend_create_time;
    //支付形式（0, "银联"; 1, "微信"; 2, "活币"; 3, "算币"; 4, "金币"）
    public int spend_category;
    public String spend_price;
}
