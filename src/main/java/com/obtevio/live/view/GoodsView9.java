/*
 * Ninth goods-area style: inflates its layout into this view, sizes the container to 364 by 476
 * with its drawable, and then sizes the inherited image, name and price views.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseGoodsView;
import com.obtevio.live.util.ImageLoader;

/**
 * 直播商品区域样式9
 */
public class GoodsView9 extends BaseGoodsView {

    public GoodsView9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_view_9, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        resourceHelper.setView(layout).setWidth(364).setHeight(476);
        ImageLoader.loadResource(layout, R.drawable.goods_area_9);

        imageView = (ImageView) findViewById(R.id.image_goods);
        // The 122 top margin is far larger than the 28 to 42 used by styles seven and eight,
        // placing the 300 square image lower in a container only 476 tall.
        resourceHelper.setView(imageView).setWidth(300).setHeight(300)
                .setTopMargin(122);
        nameView = (TextView) findViewById(R.id.text_name);
        // Name and price share a 40 left margin and a 36.0F text size; only the name gets a 10 top
        // margin.
        resourceHelper.setView(nameView).setTopMargin(10).setLeftMargin(40)
                .setTextSize4(36.0F);
        priceView = (TextView) findViewById(R.id.text_price);
        resourceHelper.setView(priceView).setLeftMargin(40).setTextSize4(36.0F);
    }

}
