/*
 * Sets up the first goods-tile layout for BaseGoodsView: it inflates goods_view_1 and assigns the
 * inherited priceView, nameView and imageView fields. Each child is sized and placed through the
 * inherited resourceHelper chain, and the price and name labels get background images.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseGoodsView;
import com.obtevio.live.util.ImageLoader;

public class GoodsView1 extends BaseGoodsView {
    public GoodsView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_view_1, this);

        priceView = (TextView)findViewById(R.id.text_price);
        // The price label is 69 high with 10 units of horizontal padding and a 230 top margin,
        // which sets its vertical position.
        resourceHelper.setView(priceView).setHeight(69).setTopMargin(230).setPadding(10, 0, 10, 0).setTextSize4(50);
        ImageLoader.loadResource(priceView, R.drawable.goods_price);

        nameView = (TextView)findViewById(R.id.text_name);
        // Same height, padding and text size as the price label, but positioned with a 30 left
        // margin instead of a top margin.
        resourceHelper.setView(nameView).setHeight(69).setLeftMargin(30).setPadding(10, 0, 10, 0).setTextSize4(50);
        ImageLoader.loadResource(nameView, R.drawable.goods_name);

        imageView = (ImageView)findViewById(R.id.image_goods);
        resourceHelper.setView(imageView).setWidth(240).setHeight(240).setLeftMargin(50);
    }
}
