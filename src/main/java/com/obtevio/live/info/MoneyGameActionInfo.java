/*
 * Serializable entry for one manure option: an int id, price, type and experience as strings, and
 * a boolean status.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 财神庄园操作信息
 */

public class MoneyGameActionInfo implements Serializable {

    //肥料标识、价格、类型、经验值
    public int manure_id;
    public String manure_price;
    public String manure_type;
    public String experience_value;
    //肥料状态
    public boolean manure_status;
}
