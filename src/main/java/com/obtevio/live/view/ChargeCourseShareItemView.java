/*
 * Lays out one share option as an icon and a caption, whose content is set from resource ids
 * through setShareImage and setShareText.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class ChargeCourseShareItemView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    private ImageView icon;
    private TextView text;

    public ChargeCourseShareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        inflate(context, R.layout.charge_course_share_item_view, this);

        icon = (ImageView) findViewById(R.id.image);
        // The icon and text are sized once here; the setters below only change their content.
        scaler.setView(icon).setWidth(110).setHeight(110);
        text = (TextView) findViewById(R.id.text);
        scaler.setView(text).setTopMargin(10).setTextSize4(50.0F);
    }

    /**
     * Takes a drawable resource id, loaded into the icon through ImageLoader.
     */
    public void setShareImage(int resourceId) {
        ImageLoader.loadResource(icon, resourceId);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setShareText(int resourceId) {
        text.setText(resourceId);
    }
}
