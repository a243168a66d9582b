/*
 * Three strings: a goods price, property images and a price.
 */
package com.obtevio.live.info;

/**
 * 商品属性信息
 */

public class GoodsAttrInfo {

    public String goodsPrice;
    public String goods_property_images;
    public String price;
}
