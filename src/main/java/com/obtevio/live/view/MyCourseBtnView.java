/*
 * Tab-style button that holds one label in two text views, one styled for the selected state and
 * one for the unselected state. setContent writes the same string resource to both, and
 * setSelected swaps the background drawable of layout and which label is visible. The 266 by 87
 * frame and the text size of 44 are given through a DensityViewBuilder at construction.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class MyCourseBtnView extends RelativeLayout {
    private Context context;
    private DensityViewBuilder scaler;

    private RelativeLayout layout;
    private TextView text_name_selected;
    private TextView text_name_unselected;

    public MyCourseBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.my_course_btn_view, this);

        layout = (RelativeLayout) findViewById(R.id.layout);
        scaler.of(layout).width(266).height(87);

        text_name_selected = (TextView) findViewById(R.id.text_name_selected);
        scaler.of(text_name_selected).textSize(44.0F);
        text_name_unselected = (TextView) findViewById(R.id.text_name_unselected);
        scaler.of(text_name_unselected).textSize(44.0F);
    }

    public void setContent(int resId) {
        text_name_selected.setText(resId);
        text_name_unselected.setText(resId);
    }

    /**
     * Selection shows through the drawable loaded into layout and through which of the two labels
     * is visible.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            ImageLoader.loadResource(layout, R.drawable.free_course_my_course_selected);
            text_name_selected.setVisibility(VISIBLE);
            text_name_unselected.setVisibility(GONE);
        } else {
            ImageLoader.loadResource(layout, R.drawable.free_course_my_course_unselected);
            text_name_selected.setVisibility(GONE);
            text_name_unselected.setVisibility(VISIBLE);
        }
    }
}
