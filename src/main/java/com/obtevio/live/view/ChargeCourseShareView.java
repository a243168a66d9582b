/*
 * Shows a share panel with six share targets and forwards each tap to a ShareListener. initView
 * inflates the layout and sizes the panel area, heading and row. It then fills each
 * ChargeCourseShareItemView with its icon and caption and binds it to one listener method. Tapping
 * outside the panel area hides the view; dismissIfShowing does the same for callers that need to
 * know whether it was open.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class ChargeCourseShareView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    /**
     * Null until setOnChargeCourseShareClickListener is called; every click handler checks it at
     * tap time, so the listener can be set or replaced after initView.
     */
    private ShareListener listener;

    public ChargeCourseShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
    }

    private void initView() {
        inflate(context, R.layout.charge_course_share_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // A tap on the outer layout, outside the panel, hides the share view.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        RelativeLayout layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        scaler.setView(layoutArea).setWidth(1500).setHeight(600);
        // A null listener still makes the panel clickable, so taps inside it are consumed and do
        // not fall through to the outer layout that hides the view.
        layoutArea.setOnClickListener(null);

        ImageView imageShare = (ImageView) findViewById(R.id.image_share);
        scaler.setView(imageShare).setWidth(76).setHeight(66).setTopMargin(120).setLeftMargin(50);
        ImageLoader.loadResource(imageShare, R.drawable.study_charge_course_share);

        TextView textShare = (TextView) findViewById(R.id.text_share);
        scaler.setView(textShare).setTopMargin(120).setLeftMargin(10).setTextSize4(60.0F);

        LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        scaler.setView(layoutShare).setTopMargin(120);

        /** 内部分享，朋友 **/
        ChargeCourseShareItemView shareView = (ChargeCourseShareItemView) findViewById(R.id.view_inner_space);
        // The shareView variable is reused for all six items; each click handler calls its own
        // listener method and does not read the variable, so reassigning it does not change
        // earlier handlers.
        shareView.setShareImage(R.drawable.share_inner_space);
        shareView.setShareText(R.string.study_charge_course_share_inner_space);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onInviteSpace();
            }
        });

        shareView = (ChargeCourseShareItemView) findViewById(R.id.view_inner_friend);
        shareView.setShareImage(R.drawable.share_inner_chat);
        shareView.setShareText(R.string.study_charge_course_share_inner_friend);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onInviteFriend();
            }
        });

        /** 微信，朋友 **/
        shareView = (ChargeCourseShareItemView) findViewById(R.id.view_wechat_space);
        // Each pair follows the same pattern: the item view id, drawable and string must belong
        // together, and each view maps to exactly one ShareListener method.
        shareView.setShareImage(R.drawable.share_wx_space);
        shareView.setShareText(R.string.study_charge_course_share_wechat_space);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onWechatSpace();
            }
        });

        shareView = (ChargeCourseShareItemView) findViewById(R.id.view_wechat_friend);
        shareView.setShareImage(R.drawable.share_wx_chat);
        shareView.setShareText(R.string.study_charge_course_share_wechat_friend);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onWechatFriend();
            }
        });

        /** QQ，朋友 **/
        shareView = (ChargeCourseShareItemView) findViewById(R.id.view_qq_space);
        shareView.setShareImage(R.drawable.share_qq_space);
        shareView.setShareText(R.string.study_charge_course_share_qq_space);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onQqSpace();
            }
        });

        shareView = (ChargeCourseShareItemView) findViewById(R.id.view_qq_friend);
        shareView.setShareImage(R.drawable.share_qq_chat);
        shareView.setShareText(R.string.study_charge_course_share_qq_friend);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onQqFriend();
            }
        });
    }

    /**
     * Returns true only when the view was showing and is now hidden, so a back-key handler can
     * tell the press was used; isShown also requires visible ancestors.
     */
    public boolean dismissIfShowing() {
        if (isShown()) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }

    public void setOnChargeCourseShareClickListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Each method matches one item view: a space and a friend variant for each of the three share
     * targets.
     */
    public interface ShareListener {
        void onInviteSpace();
        void onInviteFriend();
        void onWechatSpace();
        void onWechatFriend();
        void onQqSpace();
        void onQqFriend();
    }
}
