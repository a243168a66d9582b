/*
 * Cart entry of the mall action bar: a 160 by 77 icon and a 170 by 60 label whose drawable
 * switches between selected and unselected images in setSelected. The constructor inflates the
 * layout and sizes both views through a ScreenViewBuilder.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

/**
 * 购物车操作栏
 */
public class MallCartActionView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView cartText;

    public MallCartActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.mall_cart_action_view,
                this);
        ImageView imageCart = (ImageView) findViewById(R.id.image_cart);
        layoutHelper.setView(imageCart).setWidth(160).setHeight(77);
        ImageLoader.loadResource(imageCart, R.drawable.mall_cart_action);

        cartText = (TextView) findViewById(R.id.text_cart);
        layoutHelper.setView(cartText).setWidth(170).setHeight(60)
                .setTopMargin(10).setTextSize4(42.0F);
        // Starts with the unselected look, before any setSelected call.
        ImageLoader.loadResource(cartText, R.drawable.mall_action_unselected);
    }

    /**
     * Swaps only the label's drawable and does not call the superclass method, so isSelected() and
     * the child views' selected state keep their previous values.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            ImageLoader.loadResource(cartText, R.drawable.mall_action_selected);
        } else {
            ImageLoader
                    .loadResource(cartText, R.drawable.mall_action_unselected);
        }
    }

}
