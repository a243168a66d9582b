/*
 * Builds the sixth goods-area style by inflating its layout into this view. It then sizes the
 * container, goods image, name label and price label through the inherited resourceHelper, and
 * fills the inherited imageView, nameView and priceView fields.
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
 * 直播商品区域样式6
 */
public class GoodsView6 extends BaseGoodsView {

    public GoodsView6(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // Inflating with this as the root attaches the layout's children here, which is what lets
        // the findViewById calls below find them; called before inflation they would return null.
        LayoutInflater.from(context).inflate(R.layout.goods_view_6, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // setView returns a builder whose setters chain, so each statement configures one view;
        // the container is 438 by 304 before its area drawable is loaded.
        resourceHelper.setView(layout).setWidth(438).setHeight(304);
        ImageLoader.loadResource(layout, R.drawable.goods_area_6);

        imageView = (ImageView) findViewById(R.id.image_goods);
        resourceHelper.setView(imageView).setWidth(130).setHeight(130)
                .setTopMargin(40);

        nameView = (TextView) findViewById(R.id.text_name);
        resourceHelper.setView(nameView).setWidth(260).setTopMargin(5)
                .setTextSize4(36.0F);
        priceView = (TextView) findViewById(R.id.text_price);
        resourceHelper.setView(priceView).setHeight(50).setTopMargin(5)
                .setPadding(10, 0, 10, 0).setTextSize4(30.0F);
        // The price label gets its own drawable in addition to the 10 left and right padding set
        // above.
        ImageLoader.loadResource(priceView, R.drawable.goods_price_6);
    }

}
