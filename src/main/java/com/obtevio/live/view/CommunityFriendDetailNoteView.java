/*
 * A fixed row for the friend-detail note entry. It inflates its layout, gives the row a height of
 * 160 and the label a 44 text size with a 50 left margin, and loads the arrow icon. It has no
 * setters, so its text and any click handling come from the layout and from whoever holds the
 * view.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityFriendDetailNoteView extends RelativeLayout {

    private Context context;
    private DimensionViewBuilder sizer;

    public CommunityFriendDetailNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.sizer = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_friend_detail_note_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        sizer.setView(layout).setHeight(160);

        ImageView arrowView = (ImageView) findViewById(R.id.image_arrow);
        // The 22 by 44 arrow is kept 50 in from the right edge, matching the label's 50 left
        // margin.
        sizer.setView(arrowView).setWidth(22).setHeight(44).setRightMargin(50);
        ImageLoader.loadResource(arrowView, R.drawable.community_friend_detail_arrow);

        TextView noteView = (TextView) findViewById(R.id.text_note);
        sizer.setView(noteView).setLeftMargin(50).setTextSize3(44.0F);
    }
}
