/*
 * Serializable type group: an int id, content text and its list of Serializable property options.
 */
package com.obtevio.live.info;

import java.io.Serializable;
import java.util.List;

/**
 * 商品类型信息
 */

public class GoodsTypeInfo implements Serializable {

    public int id;
    public String content;
    public List<GoodsPropertyInfo> propertyList;
}
