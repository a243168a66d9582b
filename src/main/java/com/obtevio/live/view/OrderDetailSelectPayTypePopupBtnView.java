/*
 * Button for choosing a payment type: a 140 square frame holding a 120 square image, which
 * setImage loads with rounded corners from a drawable resource. setSelected marks the choice by
 * setting the blue_round_corner drawable as the frame's background, and sets the background to
 * transparent when deselected.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class OrderDetailSelectPayTypePopupBtnView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    private RelativeLayout layout;
    private ImageView image;

    public OrderDetailSelectPayTypePopupBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.order_detail_select_pay_type_popup_btn_view, this);
        layout = (RelativeLayout) findViewById(R.id.layout);
        scaler.of(layout).width(140).height(140);
        image = (ImageView) findViewById(R.id.image);
        scaler.of(image).width(120).height(120);
    }

    public void setImage(int resId) {
        ImageLoader.loadResourceRounded(image, resId);
    }

    /**
     * Only the frame's background changes here; the image keeps whatever setImage loaded.
     */
    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            layout.setBackgroundResource(R.drawable.blue_round_corner);
        } else {
            layout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }
}
