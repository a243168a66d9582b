/*
 * One system avatar: an int default flag, a string id and an image URL.
 */
package com.obtevio.live.info;

/**
 * 系统头像列表
 */

public class PortraitInfo {

    public int image_default;
    public String img_id;
    public String img_url;
}
