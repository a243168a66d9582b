/*
 * Shows a dismissable popup that displays a course description in a scrolling text area. Tapping
 * the backdrop hides it, while the background image swallows its own taps so only touches outside
 * the card close it; setContent fills the text and hideIfShowing lets the host close it on demand.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class ChargeCourseDescPopupView extends RelativeLayout {

    private DensityViewBuilder scaleHelper;

    private Context context;

    private TextView contentText;

    public ChargeCourseDescPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaleHelper = new DensityViewBuilder(context);
        initView();
    }

    private void initView() {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.charge_course_desc_popup_view, this);

        RelativeLayout layout = (RelativeLayout) viewRoot.findViewById(R.id.layout);
        // Any tap on the outer layout hides the popup.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        ImageView imageBg = (ImageView) viewRoot.findViewById(R.id.image_bg);
        scaleHelper.setView(imageBg).setWidth(1078).setHeight(722);
        ImageLoader.loadResource(imageBg, R.drawable.free_course_detail_desc_dialog);
        // A null listener still makes the image clickable, so taps on the card are consumed rather
        // than reaching the layout's hide handler.
        imageBg.setOnClickListener(null);

        NestedScrollView scrollView = (NestedScrollView) viewRoot.findViewById(R.id.view_scroll);
        scaleHelper.setView(scrollView).setWidth(960).setHeight(500).setTopMargin(180);

        contentText = (TextView) viewRoot.findViewById(R.id.text_content);
        scaleHelper.setView(contentText).setTextSize2(50);
    }

    /**
     * Returns true only when it actually hid the popup; isShown is false if any ancestor is
     * hidden.
     */
    public boolean hideIfShowing() {
        if (isShown()) {
            this.setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void setContent(String content) {
        // Null content clears the text instead of leaving the previous description in place.
        if (content != null) {
            contentText.setText(content);
        } else {
            contentText.setText("");
        }
    }

}
