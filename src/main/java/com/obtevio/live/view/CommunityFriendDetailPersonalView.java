/*
 * A friend-detail row with a label, a right arrow and a strip of picture thumbnails. The row's
 * views are sized once on construction. setPicList then adds one centre-cropped ImageView per URL
 * into picLayout.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

import java.util.List;

public class CommunityFriendDetailPersonalView extends RelativeLayout {

    private Context context;
    private DimensionViewBuilder sizer;

    private LinearLayout picLayout;

    public CommunityFriendDetailPersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.sizer = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_friend_detail_personal_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        sizer.setView(layout).setHeight(160);

        ImageView arrowView = (ImageView) findViewById(R.id.image_arrow);
        sizer.setView(arrowView).setWidth(22).setHeight(44).setRightMargin(50);
        ImageLoader.loadResource(arrowView, R.drawable.community_friend_detail_arrow);

        TextView personalView = (TextView) findViewById(R.id.text_personal);
        sizer.setView(personalView).setLeftMargin(50).setTextSize3(44.0F);

        picLayout = (LinearLayout) findViewById(R.id.layout_pic);
    }

    public void setPicList(List<String> picList) {
        // A null or empty list adds nothing.
        if (picList == null || picList.size() == 0) {
            return;
        }

        // At most three thumbnails are added; given five URLs, only the first three are loaded.
        if (picList.size() > 3) {
            picList = picList.subList(0, 3);
        }

        for (int i=0; i<picList.size(); i++) {
            ImageView imageView = new ImageView(context);
            // The params are set before sizing so the builder has layout params on which to set
            // the 120 by 120 size and the 50 left margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            sizer.setView(imageView).setWidth(120).setHeight(120).setLeftMargin(50);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadUrl(imageView, picList.get(i));
            // Each call appends to picLayout; nothing here removes thumbnails from an earlier
            // call.
            picLayout.addView(imageView);
        }

    }
}
