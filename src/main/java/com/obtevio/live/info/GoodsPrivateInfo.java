/*
 * Serializable pair of a content string and a pri_value string.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 商品私有属性
 */

public class GoodsPrivateInfo implements Serializable {

    public String content;
    public String pri_value;
}
