/*
 * Goods entry of the mall action bar: inflates a layout with an icon and a label, sizes the icon
 * to 119 by 112 and the label to 170 by 60, and shows selection by swapping the label's drawable.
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
 * 操作栏-商品
 */
public class MallGoodsActionView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView goodsText;

    public MallGoodsActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.mall_goods_action_view,
                this);
        ImageView imageGoods = (ImageView) findViewById(R.id.image_goods);
        layoutHelper.setView(imageGoods).setWidth(119).setHeight(112);
        ImageLoader.loadResource(imageGoods, R.drawable.mall_goods_action);

        goodsText = (TextView) findViewById(R.id.text_goods);
        layoutHelper.setView(goodsText).setWidth(170).setHeight(60).setTopMargin(10).setTextSize4(42.0F);
        // Begins unselected, but MallActionView calls setSelected(true) right after finding this
        // view, so on that bar it appears selected from the start.
        ImageLoader.loadResource(goodsText, R.drawable.mall_action_unselected);
    }

    /**
     * Repeated calls with the same value simply reload the same drawable; the superclass method is
     * never invoked.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            ImageLoader.loadResource(goodsText, R.drawable.mall_action_selected);
        } else {
            ImageLoader
                    .loadResource(goodsText, R.drawable.mall_action_unselected);
        }
    }

}
