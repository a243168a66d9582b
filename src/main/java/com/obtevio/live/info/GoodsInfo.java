/*
 * Serializable goods record with id, name, text, price, images and follow status, plus
 * private-attribute and type lists whose element classes are also Serializable.
 */
package com.obtevio.live.info;

import java.io.Serializable;
import java.util.List;

/**
 * 商品信息
 */

public class GoodsInfo implements Serializable {

    public int id;
    public String goods_name;
    public String particulars;
    public String price;
    public String images;
    public String goods_detail_images;
    //是否关注（0未关注，1已关注）
    public int att_status;
    public List<GoodsPrivateInfo> privateList;
    public List<GoodsTypeInfo> typeList;
}
