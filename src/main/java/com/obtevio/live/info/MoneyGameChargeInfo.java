/*
 * Serializable recharge option: an int id with coin, price and image strings.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 财神庄园冲值信息
 */

public class MoneyGameChargeInfo implements Serializable {

    //标识、货币、费用、图标
    public int pay_id;
    public String pay_coin;
    public String pay_price;
    public String pay_image;
}
