/*
 * Renders an icon-plus-label button row. initViews sizes a 60 by 60 icon and a label through
 * DensityViewBuilder. The caller then supplies both resources through setIcon and setName.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class PersonalBtnView extends RelativeLayout {

    private Context context;
    private DensityViewBuilder scaler;
    private ImageView iconView;
    private TextView nameText;

    public PersonalBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_btn_view, this);

        iconView = (ImageView) findViewById(R.id.image_icon);
        scaler.setView(iconView).setWidth(60).setHeight(60);

        nameText = (TextView) findViewById(R.id.text_name);
        scaler.setView(nameText).setWidth(160).setHeight(60).setLeftMargin(30).setTextSize2(34);
    }

    /**
     * Takes a drawable resource id and hands the loading to ImageLoader.
     */
    public void setIcon(int resId) {
        ImageLoader.loadResource(iconView, resId);
    }

    /**
     * Takes a string resource id rather than literal text, so the label follows the current
     * locale's resources.
     */
    public void setName(int resId) {
        nameText.setText(resId);
    }
}
