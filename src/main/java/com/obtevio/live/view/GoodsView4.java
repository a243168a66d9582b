/*
 * Sets up the fourth goods-tile layout for BaseGoodsView: it inflates goods_view_4, sizes the
 * 416x300 tile with a background image, and assigns the inherited imageView, nameView and
 * priceView. Sizes and margins go through the inherited resourceHelper chain.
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

public class GoodsView4 extends BaseGoodsView {
    public GoodsView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_view_4, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // The outer tile size is fixed here, unlike GoodsView1, which sizes only the children.
        resourceHelper.setView(layout).setWidth(416).setHeight(300);
        ImageLoader.loadResource(layout, R.drawable.goods_area_4);

        imageView = (ImageView)findViewById(R.id.image_goods);
        // A 160x160 picture with a 20 left margin; the name and price use 10 left margins.
        resourceHelper.setView(imageView).setWidth(160).setHeight(160).setLeftMargin(20);

        nameView = (TextView)findViewById(R.id.text_name);
        // The name has margins on left, right and top but no fixed width, so its width comes from
        // the layout rules.
        resourceHelper.setView(nameView).setLeftMargin(10).setRightMargin(20).setTopMargin(20).setTextSize4(28);

        priceView = (TextView)findViewById(R.id.text_price);
        // The price label is 50 high with a bottom margin and its own background image.
        resourceHelper.setView(priceView).setHeight(50).setLeftMargin(10).setBottomMargin(10).setPadding(10, 0, 10, 0).setTextSize4(28);
        ImageLoader.loadResource(priceView, R.drawable.goods_price_4);
    }
}
