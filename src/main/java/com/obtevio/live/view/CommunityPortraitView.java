/*
 * Holds a single image view for a user's portrait inside a square layout sized to 100 by 100
 * through the builder. One URL is loaded center-cropped into the image on request. It can be
 * placed in XML through its AttributeSet constructor.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

import java.util.List;

public class CommunityPortraitView extends RelativeLayout {
    private DimensionViewBuilder layoutHelper;

    private ImageView portraitView;

    private Context context;

    public CommunityPortraitView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        this.layoutHelper = new DimensionViewBuilder(context);

        initViews();
    }

    /**
     * The layout must be inflated before portraitView is looked up; setPortrait relies on that
     * field being set here.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_portrait_view, this);

        // 布局
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        this.layoutHelper.setView(layout)
                .setWidth(100)
                .setHeight(100);

        // 头像
        this.portraitView = (ImageView) findViewById(R.id.image_portrait);

    }

    /**
     * 设置用户头像
     * @param url 头像url地址
     */
    public void setPortrait(String url) {
        // Center crop fills the square frame and trims whatever part of the picture overflows it.
        ImageLoader.loadUrlCenterCrop(this.portraitView, url);
    }

    public void setPortrait(List<String> urls) {
        // 空实现
    }




}
