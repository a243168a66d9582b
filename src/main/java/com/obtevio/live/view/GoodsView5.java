/*
 * Sets up the fifth goods-tile layout for BaseGoodsView: it inflates goods_view_5, sizes the
 * 370x320 tile with a background image, and assigns the inherited imageView, nameView and
 * priceView. All children are placed by top margins only, so the picture, name and price stack
 * vertically in the layout.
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

public class GoodsView5 extends BaseGoodsView {
    public GoodsView5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(context).inflate(R.layout.goods_view_5, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        resourceHelper.setView(layout).setWidth(370).setHeight(320);
        ImageLoader.loadResource(layout, R.drawable.goods_area_5);

        imageView = (ImageView)findViewById(R.id.image_goods);
        // A 130x130 picture placed 40 below the top of the tile.
        resourceHelper.setView(imageView).setWidth(130).setHeight(130).setTopMargin(40);

        nameView = (TextView)findViewById(R.id.text_name);
        // The name width is fixed at 260, inside the 370-wide tile.
        resourceHelper.setView(nameView).setWidth(260).setTopMargin(5).setTextSize4(36);

        priceView = (TextView)findViewById(R.id.text_price);
        // The price label sits 5 below the name and uses a background image with 10 units of side
        // padding.
        resourceHelper.setView(priceView).setHeight(50).setTopMargin(5).setPadding(10, 0, 10, 0).setTextSize4(30);
        ImageLoader.loadResource(priceView, R.drawable.goods_price_5);
    }
}
