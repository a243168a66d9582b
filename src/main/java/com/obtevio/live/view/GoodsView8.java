/*
 * Eighth goods-area style, using the same inflate-then-find sequence as the other goods views. The
 * container is 356 by 514 and the image is a 300 square with a 28 top margin. The name and price
 * labels share a 25 left margin and a 40.0F text size.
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
 * 直播商品区域样式8
 */
public class GoodsView8 extends BaseGoodsView {

    public GoodsView8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_view_8, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        resourceHelper.setView(layout).setWidth(356).setHeight(514);
        ImageLoader.loadResource(layout, R.drawable.goods_area_8);

        imageView = (ImageView) findViewById(R.id.image_goods);
        resourceHelper.setView(imageView).setWidth(300).setHeight(300)
                .setTopMargin(28);
        // Only the name gets a 10 top margin; the price sets no vertical margin here, so its
        // vertical placement is left to the inflated layout.
        nameView = (TextView) findViewById(R.id.text_name);
        resourceHelper.setView(nameView).setTopMargin(10).setLeftMargin(25)
                .setTextSize4(40.0F);
        priceView = (TextView) findViewById(R.id.text_price);
        resourceHelper.setView(priceView).setLeftMargin(25).setTextSize4(40.0F);
    }
}
