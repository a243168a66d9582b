/*
 * Displays a portrait image over a background view, both given fixed sizes at construction, and
 * loads the portrait from a URL when asked.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class PortraitView extends RelativeLayout {
    private ImageView portraitImage;

    private Context context;
    private ScreenViewBuilder scaler;

    public PortraitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaler = new ScreenViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.portrait_view, this);

        // The background is 140 against the portrait's 132, so it extends 8 units beyond the image
        // in each dimension.
        View viewBg = findViewById(R.id.view_bg);
        scaler.setView(viewBg)
                .setWidth(140)
                .setHeight(140);

        portraitImage = (ImageView) findViewById(R.id.image_portrait);
        scaler.setView(portraitImage)
                .setWidth(132)
                .setHeight(132);
    }

    /**
     * Null or empty URLs are ignored, so the previously loaded portrait stays visible instead of
     * being cleared; any other URL is loaded center-cropped into the portrait view.
     */
    public void setPortrait(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.loadUrlCenterCrop(portraitImage, url);
    }
}
