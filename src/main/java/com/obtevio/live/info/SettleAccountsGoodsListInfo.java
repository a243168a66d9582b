/*
 * Serializable holder for a list of checkout lines whose element class is also Serializable.
 */
package com.obtevio.live.info;

import java.io.Serializable;
import java.util.List;

//用于界面传递列表对象
public class SettleAccountsGoodsListInfo implements Serializable {

    public List<SettleAccountsGoodsInfo> goodsList;
}
