/*
 * One review: the author's portrait and account, an int score, the text, goods detail, images and
 * a long creation time.
 */
package com.obtevio.live.info;

/**
 * 商品评价详情
 */

public class GoodsCommentInfo {

    public String user_head_portrait;
    public int evl_score;
    public String user_account;
    public String evl_content;
    public String goodsDetail;
    public String evl_images;
    public long evl_create_time;
}
