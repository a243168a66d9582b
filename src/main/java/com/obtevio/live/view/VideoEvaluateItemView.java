/*
 * Shows one review entry with a portrait, name, date and content text, each sized through a
 * ScreenViewBuilder. A default portrait is loaded at build time and setPortrait replaces it with
 * one loaded from a URL. The text setters turn null into an empty string, so a reused view never
 * keeps earlier text; setPortrait instead ignores null and keeps the current image.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class VideoEvaluateItemView extends RelativeLayout{

    public VideoEvaluateItemView(Context context) {
        super(context);
        this.context = context;

        sizeScaler = new ScreenViewBuilder(context);

        initView();
    }

    private void initView() {
        // The layout is inflated into this view so that the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.free_video_evaluate_item_view, this);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        sizeScaler.setView(layout)
                .setPadding(30, 30, 50, 30);

        portraitView = (ImageView)findViewById(R.id.image_portrait);
        sizeScaler.setView(portraitView)
                .setWidth(100)
                .setHeight(100);
        // The default image stays until setPortrait is given a non-null URL.
        ImageLoader.loadResource(portraitView, R.drawable.default_portrait);

        nameView = (TextView)findViewById(R.id.text_name);
        sizeScaler.setView(nameView)
                .setLeftMargin(10)
                .setTextSize4(50);

        dateView = (TextView)findViewById(R.id.text_date);
        sizeScaler.setView(dateView)
                .setLeftMargin(20)
                .setTextSize4(36);

        contentView = (TextView)findViewById(R.id.text_content);
        sizeScaler.setView(contentView)
                .setLeftMargin(10)
                .setTopMargin(10)
                .setTextSize4(50);
    }

    private ImageView portraitView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;

    private Context context;
    private ScreenViewBuilder sizeScaler;

    /**
     * A null URL leaves the current image, which is either the default or an earlier portrait.
     */
    public void setPortrait(String url) {
        if (url == null)
            return;
        // The image is loaded from the URL and cropped to fill the 100 by 100 portrait view.
        ImageLoader.loadUrlCenterCrop(portraitView, url);
    }

    public void setName(String name) {
        // Null becomes an empty string, clearing the name instead of keeping an earlier one.
        if(name != null)
            nameView.setText(name);
        else
            nameView.setText("");
    }

    public void setDate(String date) {
        // Same null handling as setName: a null date clears the text.
        if(date != null)
            dateView.setText(date);
        else
            dateView.setText("");
    }

    public void setContent(String content) {
        // Same null handling: a null content clears the text.
        if(content != null)
            contentView.setText(content);
        else
            contentView.setText("");
    }
}
