/*
 * Plain holder for one cart line: the goods' identity, the chosen property ids, quantity, status,
 * image, price and detail text.
 */
package com.obtevio.live.info;

public class CartGoodsInfo {
    public String goods_id;
    public String goods_name;
    public String property_ids;
    //购物车商品编号
    public int cart_id;
    //购物车里的商品购买数量
    public int buy_number;
    //购物车里的商品状态（0未购买，1购买，2删除）
    public int cart_status;
    //用于获取商品图片
    public String images;
    //商品展示价格
    public String price;
    //用于获取属性StringBuilder
    public String goodsDetail;
    public String particulars;
}
