package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

import java.util.List;

public class GoodsCommentPicView extends RelativeLayout {

    private Context context;
    private ScreenViewBuilder layoutHelper;

    public GoodsCommentPicView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
    }

    /**
     * Shows one image per URL in a three-column grid, in place of the images of an earlier call (a
     * recycled row). A null or empty list leaves the view unchanged.
     */
    public void setPicList(List<String> picList) {
        if (picList == null || picList.size() == 0) {
            return;
        }

        removeAllViews();
        // Three pictures per row
        for (int i = 0; i < picList.size(); i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            // Example: i = 4 is row 4 / 3 = 1 with top margin 520, and column 4 % 3 = 1 with left
            // margin 320. Column 0 keeps the default margin.
            layoutHelper.setView(iv).setWidth(300).setHeight(300).setTopMargin(i / 3 * 520);
            if (i % 3 == 1) {
                layoutHelper.setView(iv).setLeftMargin(320);
            }
            if (i % 3 == 2) {
                layoutHelper.setView(iv).setLeftMargin(640);
            }

            ImageLoader.loadUrl(iv, picList.get(i));
            addView(iv);
        }
    }
}
