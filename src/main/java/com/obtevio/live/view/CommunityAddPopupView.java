/*
 * Shows a popup menu over a full-size mask with three text items. Tapping the mask hides the
 * popup; the menu area consumes its own taps, and each item forwards to one PopupListener method.
 * show and hide only toggle visibility. hideIfShown returns true only when it actually hid the
 * popup.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenWidthAdapter1080;
import com.obtevio.live.util.StatusBarUtil;

public class CommunityAddPopupView extends RelativeLayout {
    public interface PopupListener {
        void onAddFriendClick();

        void onCreateGroupClick();

        void onMsgClick();
    }

    private Context context;
    private DimensionViewBuilder sizeHelper;

    private PopupListener listener;

    public CommunityAddPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHelper = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_add_popup_view, this);
        RelativeLayout maskLayout = (RelativeLayout) findViewById(R.id.layout);
        // The mask fills the view, so any tap outside the menu area hides the popup.
        maskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        RelativeLayout areaLayout = (RelativeLayout) findViewById(R.id.layout_area);
        sizeHelper.setView(areaLayout).setWidth(367).setHeight(411).setRightMargin(30);
        // Margins set by sizeHelper are read back here, so that call must come first. The cast
        // assumes the area's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = (LayoutParams) areaLayout.getLayoutParams();
        // place the popup below the status bar
        params.topMargin = StatusBarUtil.getStatusBarHeight(context) + ScreenWidthAdapter1080.scaleWidthPx(context, 50.0F);
        // The params are set again so the new top margin takes effect; only the top margin is
        // replaced, so the scaled right margin remains.
        areaLayout.setLayoutParams(params);
        ImageLoader.loadResource(areaLayout, R.drawable.community_title_add_popup);
        // Passing null still makes the area clickable, so taps inside the menu but between items
        // do not fall through to the mask and close it.
        areaLayout.setOnClickListener(null);
        TextView addFriendText = (TextView) findViewById(R.id.text_add_friend);
        sizeHelper.setView(addFriendText).setTopMargin(123).setLeftMargin(100).setTextSize3(44.0F);
        addFriendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddFriendClick();
                }
            }
        });
        TextView createGroupText = (TextView) findViewById(R.id.text_create_group_chat);
        sizeHelper.setView(createGroupText).setTopMargin(15).setLeftMargin(60).setTextSize3(44.0F);
        createGroupText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCreateGroupClick();
                }
            }
        });
        TextView msgText = (TextView) findViewById(R.id.text_msg);
        sizeHelper.setView(msgText).setTopMargin(30).setLeftMargin(30).setTextSize3(44.0F);
        msgText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMsgClick();
                }
            }
        });
    }

    public void setOnCommunityAddPopupListener(PopupListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean hideIfShown() {
        // isShown is true only when this view and all its ancestors are visible and attached, so a
        // popup inside a hidden parent counts as not shown.
        if (isShown()) {
            hide();
            return true;
        }
        return false;
    }
}
