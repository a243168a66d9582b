/*
 * Wraps the cart lines and a double total price in an inner holder.
 */
package com.obtevio.live.info;

import java.util.List;

public class CartInfo {

    public DataHandle dataHandle;

    /**
     * This is a non-static inner class, so each instance belongs to an enclosing CartInfo.
     */
    public class DataHandle {
        public List<CartGoodsInfo> dataList;
        public double goodsPrice;
    }
}
