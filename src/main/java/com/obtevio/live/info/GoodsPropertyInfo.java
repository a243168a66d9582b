/*
 * Serializable property option: an int id, content text and an int status.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 商品属性信息
 */

public class GoodsPropertyInfo implements Serializable {

    public int pro_id;
    public String pro_content;
    //进入购物车后设定的属性业务值
    public int pro_status;
}
