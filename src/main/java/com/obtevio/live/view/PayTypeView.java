/*
 * Draws one pay-option tile: a background area, a rounded icon, a label, and an overlay image
 * whose visibility marks the tile as selected. Sizes are applied once in initViews through
 * ScreenViewBuilder. After that, setPayType and setSelected only swap resources and toggle
 * visibility.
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

public class PayTypeView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder scaler;

    private RelativeLayout layoutRoot;
    private RelativeLayout iconArea;
    private ImageView payIcon;
    private TextView payText;

    /**
     * The overlay is sized like the root (358 by 169), so it covers the whole tile when shown.
     */
    private ImageView selectedMark;

    public PayTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.pay_type_view, this);

        layoutRoot = (RelativeLayout) findViewById(R.id.layout);
        scaler.setView(layoutRoot).setWidth(358).setHeight(169);

        iconArea = (RelativeLayout) findViewById(R.id.layout_area);
        scaler.setView(iconArea).setWidth(150).setHeight(150);

        payIcon = (ImageView) findViewById(R.id.image_pay);
        scaler.setView(payIcon).setWidth(80).setHeight(80).setTopMargin(20);

        payText = (TextView) findViewById(R.id.text_pay);
        scaler.setView(payText).setTopMargin(10).setTextSize4(20);

        selectedMark = (ImageView) findViewById(R.id.image_shadow);
        scaler.setView(selectedMark).setWidth(358).setHeight(169);
        ImageLoader.loadResource(selectedMark, R.drawable.study_charge_course_pay_type_shadow);
    }

    /**
     * 0 picks the ali resources and 1 picks the wechat ones. Any other value leaves the previous
     * background, icon and text unchanged.
     */
    public void setPayType(int type) {
        if(type == 0) {
            ImageLoader.loadResource(iconArea, R.drawable.charge_course_pay_type_ali);
            ImageLoader.loadResourceRounded(payIcon, R.drawable.ali_icon);
            payText.setText(R.string.study_charge_course_ali_pay);
        } else if(type == 1) {
            ImageLoader.loadResource(iconArea, R.drawable.charge_course_pay_type_wx);
            ImageLoader.loadResourceRounded(payIcon, R.drawable.wechat_icon);
            payText.setText(R.string.study_charge_course_wx_pay);
        }
    }

    /**
     * Does not call super, so the View's own selected flag is never updated. Selection shows only
     * through the overlay's visibility.
     */
    @Override
    public void setSelected(boolean selected) {
        if(selected) {
            selectedMark.setVisibility(VISIBLE);
        } else {
            selectedMark.setVisibility(GONE);
        }
    }
}
