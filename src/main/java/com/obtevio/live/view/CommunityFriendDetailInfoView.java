/*
 * Shows a user's profile header: a portrait, a display name with a gender icon, and optional lines
 * for nickname, phone and signature. The views are looked up and sized once when the view is built
 * from XML. setUserInfo then refreshes all of them from the IM SDK's UserInfo each time it is
 * called, so one view can be reused for different users.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

public class CommunityFriendDetailInfoView extends RelativeLayout {

    private Context context;
    private DimensionViewBuilder sizer;

    private ImageView portraitView;
    private TextView nameView;
    private ImageView genderView;
    private TextView nicknameView;
    private TextView phoneView;
    private TextView signView;

    public CommunityFriendDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.sizer = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.community_friend_detail_info_view, this);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        sizer.setView(layout).setPadding(50, 50, 50, 50);

        portraitView = (ImageView) findViewById(R.id.image_portrait);
        sizer.setView(portraitView).setWidth(160).setHeight(160);

        LinearLayout layoutInfo = (LinearLayout) findViewById(R.id.layout_info);
        sizer.setView(layoutInfo).setLeftMargin(50);

        nameView = (TextView) findViewById(R.id.text_name);
        sizer.setView(nameView).setTextSize3(42.0F);

        genderView = (ImageView) findViewById(R.id.image_gender);
        sizer.setView(genderView).setWidth(32).setHeight(40).setLeftMargin(10);

        nicknameView = (TextView) findViewById(R.id.text_nickname);
        sizer.setView(nicknameView).setTextSize3(36.0F);

        phoneView = (TextView) findViewById(R.id.text_phone);
        sizer.setView(phoneView).setTextSize3(36.0F);

        signView = (TextView) findViewById(R.id.text_sign);
        sizer.setView(signView).setTextSize3(36.0F);
    }

    public void setUserInfo(UserInfo info) {
        // A null user leaves whatever was shown before untouched.
        if (info == null) {
            return;
        }
        // The default portrait goes in first, so a user without an avatar file shows it instead of
        // the previous user's picture. A present file then replaces it by its absolute path.
        ImageLoader.loadResourceCenterCrop(portraitView, R.drawable.default_portrait);
        if (info.getAvatarFile() != null) {
            ImageLoader.loadUrlCenterCrop(portraitView, info.getAvatarFile().getAbsolutePath());
        }

        // With no note name, the nickname becomes the title and the second line is hidden. With
        // note "Boss" and nickname "Ann", the title reads Boss and the second line shows Ann
        // through the community_friend_detail_nickname format.
        if (TextUtils.isEmpty(info.getNotename())) {
            nameView.setText(info.getNickname());
            nicknameView.setText(null);
            nicknameView.setVisibility(GONE);
        } else {
            nameView.setText(info.getNotename());
            nicknameView.setText(getResources().getString(R.string.community_friend_detail_nickname, info.getNickname()));
            nicknameView.setVisibility(VISIBLE);
        }

        // Only male and female get an icon; any other gender value hides it.
        if (info.getGender() == UserInfo.Gender.male) {
            genderView.setVisibility(VISIBLE);
            ImageLoader.loadResource(genderView, R.drawable.community_icon_male);
        } else if (info.getGender() == UserInfo.Gender.female) {
            genderView.setVisibility(VISIBLE);
            ImageLoader.loadResource(genderView, R.drawable.community_icon_female);
        } else {
            genderView.setVisibility(GONE);
        }

        // The phone line is only shown for friends, and it shows the user name. For anyone else
        // it is cleared and hidden.
        if (info.isFriend()) {
            if (TextUtils.isEmpty(info.getUserName())) {
                phoneView.setText(null);
                phoneView.setVisibility(GONE);
            } else {
                phoneView.setText(getResources().getString(R.string.community_friend_detail_phone, info.getUserName()));
                phoneView.setVisibility(VISIBLE);
            }
        } else {
            phoneView.setText(null);
            phoneView.setVisibility(GONE);
        }

        // Each optional line is both cleared and set GONE when it has nothing to show, so text
        // from an earlier user never lingers behind a hidden view.
        if (TextUtils.isEmpty(info.getSignature())) {
            signView.setText(null);
            signView.setVisibility(GONE);
        } else {
            signView.setText(getResources().getString(R.string.community_friend_detail_sign, info.getSignature()));
            signView.setVisibility(VISIBLE);
        }
    }
}
