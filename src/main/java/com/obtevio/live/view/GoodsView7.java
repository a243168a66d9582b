/*
 * Seventh goods-area style: inflates its own layout, sizes the container to 388 by 496 with its
 * area drawable, and sets up the inherited image, price and name fields through resourceHelper.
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
 * 直播商品区域样式7
 */
public class GoodsView7 extends BaseGoodsView {

    public GoodsView7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_view_7, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        resourceHelper.setView(layout).setWidth(388).setHeight(496);
        ImageLoader.loadResource(layout, R.drawable.goods_area_7);

        imageView = (ImageView) findViewById(R.id.image_goods);
        // A 300 by 300 image with a 42 top margin; unlike style six, the name width is not capped
        // here.
        resourceHelper.setView(imageView).setWidth(300).setHeight(300)
                .setTopMargin(42);
        priceView = (TextView) findViewById(R.id.text_price);
        // Price and name share a 20 left margin and a 36.0F text size, so they align; only the
        // price carries a 10 bottom margin.
        resourceHelper.setView(priceView).setLeftMargin(20)
                .setBottomMargin(10).setTextSize4(36.0F);
        nameView = (TextView) findViewById(R.id.text_name);
        resourceHelper.setView(nameView).setLeftMargin(20).setTextSize4(36.0F);
    }

}
