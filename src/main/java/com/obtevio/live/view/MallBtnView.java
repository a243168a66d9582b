/*
 * Mall button that shows a text name over a cloud image. The constructor inflates the layout,
 * sizes the image to 562 by 185 with its drawable, and sets the label's text size; callers supply
 * the name through setName.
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
 * 商城按钮
 */
public class MallBtnView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;
    private TextView nameText;

    public MallBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.mall_anim_btn_view, this);
        ImageView imageBg = (ImageView) findViewById(R.id.image_bg);
        layoutHelper.setView(imageBg).setWidth(562).setHeight(185);
        ImageLoader.loadResource(imageBg, R.drawable.mall_main_cloud);

        nameText = (TextView) findViewById(R.id.text_name);
        // Only the text size is set here, so the label's position and bounds come from the
        // inflated layout.
        layoutHelper.setView(nameText).setTextSize4(90.0F);
    }

    /**
     * Expects a string resource id, not a literal string.
     */
    public void setName(int resId) {
        nameText.setText(resId);
    }
}
