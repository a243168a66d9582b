/*
 * Shows a community user's profile: portrait, name, gender, birthday and phone. The view inflates
 * its layout into itself and sizes the parts when constructed, then fills them from a JPush
 * UserInfo when setUserInfo is called.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.UserInfo;

import com.obtevio.live.R;
import com.obtevio.live.util.DimensionViewBuilder;
import com.obtevio.live.util.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommunityPersonalInfoView extends RelativeLayout {

    private Context context;
    private DimensionViewBuilder layoutHelper;
    private ImageView portraitView;
    private TextView nameText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView phoneText;

    /**
     * This is the only constructor, taking attributes, so the view is built through XML inflation
     * or with an explicit AttributeSet.
     */
    public CommunityPersonalInfoView(Context context, AttributeSet attrs ) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new DimensionViewBuilder(context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the children to this view, so the findViewById
        // calls below look them up in this view.
        LayoutInflater.from(context).inflate(R.layout.community_personal_info_view,this);
        RelativeLayout layout = findViewById(R.id.layout);
        layoutHelper.setView(layout).setHeight(350);
        portraitView = findViewById(R.id.image_portrait);
        layoutHelper.setView(portraitView).setWidth(160).setHeight(160).setTopMargin(100).setLeftMargin(50);
        nameText = findViewById(R.id.text_name);
        layoutHelper.setView(nameText).setTopMargin(50).setLeftMargin(30).setTextSize3(40.0F);
        genderText = findViewById(R.id.text_gender);
        layoutHelper.setView(genderText).setTopMargin(10).setLeftMargin(30).setTextSize3(40.0F);
        birthdayText = findViewById(R.id.text_birthday);
        layoutHelper.setView(birthdayText).setTopMargin(10).setLeftMargin(30).setTextSize3(40.0F);
        phoneText = findViewById(R.id.text_phone);
        layoutHelper.setView(phoneText).setTopMargin(10).setLeftMargin(30).setTextSize3(40.0F);
    }

    public void setUserInfo(UserInfo userInfo){
        // A null user leaves the fields showing whatever they held before.
        if(userInfo == null){
            return;
        }
        // The default portrait is loaded first, so a user without an avatar file does not keep a
        // previous user's picture.
        ImageLoader.loadResourceCenterCrop(portraitView, R.drawable.default_portrait);
        if(userInfo.getAvatarFile() != null){
            ImageLoader.loadUrlCenterCrop(portraitView, userInfo.getAvatarFile().getAbsolutePath());
        }
        nameText.setText(getResources().getString(R.string.community_personal_name, userInfo.getNickname()));
        if(userInfo.getGender() == UserInfo.Gender.unknown){
            genderText.setText(getResources().getString(R.string.community_personal_gender_unknown));
        }else if(userInfo.getGender() == UserInfo.Gender.male){
            genderText.setText(getResources().getString(R.string.community_personal_gender_male));
        } else if(userInfo.getGender() == UserInfo.Gender.female){
            genderText.setText(getResources().getString(R.string.community_personal_gender_female));
        }
        // The birthday is treated as epoch milliseconds and formatted yyyy/MM/dd in the default
        // time zone. For example, 0 shows 1970/01/01 or 1969/12/31, depending on the zone's
        // offset.
        birthdayText.setText(getResources().getString(R.string.community_personal_birthday, new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(userInfo.getBirthday()))));
        // The phone line shows the user's account name.
        phoneText.setText(getResources().getString(R.string.community_personal_phone, userInfo.getUserName()));
    }
}
