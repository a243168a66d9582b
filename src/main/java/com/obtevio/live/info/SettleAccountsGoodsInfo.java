/*
 * Serializable checkout line: the goods id, picture and name, attribute content and id, a price
 * string, an int amount and a cart id.
 */
package com.obtevio.live.info;

import java.io.Serializable;

//用于结算界面的商品信息
public class SettleAccountsGoodsInfo implements Serializable {
    public int goodsId;
    public String goodsPic;
    public String goodsName;
    public String attrContent;
    public String goodsPrice;
    public int goodsAmount;
    public String attrId;
    public int cartId;
}
