/*
 * A followed goods entry: the follow id, goods id, name, price and images.
 */
package com.obtevio.live.info;

/**
 * 提取用户关注商品列表
 */

public class GoodsFollowInfo {

    public String att_id;
    public String goods_id;
    public String goods_name;
    public String price;
    public String images;
}
