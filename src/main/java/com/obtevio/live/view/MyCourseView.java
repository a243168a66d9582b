/*
 * Entry tile for the user's courses, with the user's portrait beside a fixed course image. Each
 * time the view is attached to a window, it sends a user profile request built from
 * RequestParams.createParams. On success it loads the portrait URL from the returned UserInfo into
 * image_portrait with center crop. The other request callbacks are empty, so any outcome without a
 * non-null UserInfo leaves the portrait as it was.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.info.UserInfo;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;

import java.util.Map;

public class MyCourseView extends RelativeLayout {
    private Context context;
    private DensityViewBuilder scaler;

    private ImageView image_portrait;

    public MyCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new DensityViewBuilder(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.my_course_view, this);

        image_portrait = (ImageView) findViewById(R.id.image_portrait);
        // A padding of 3 on each side insets the loaded portrait within its 150 by 150 box.
        scaler.of(image_portrait).width(150).height(150).padding(3, 3, 3, 3);

        ImageView image_my_course = (ImageView) findViewById(R.id.image_my_course);
        scaler.of(image_my_course).width(100).height(220).leftMargin(10);
        ImageLoader.loadResource(image_my_course, R.drawable.free_course_my_course);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getUserInfo();
    }

    private void getUserInfo() {
        Map<String, String> params = RequestParams.createParams(context);
        new RequestContainer.UserProfileRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null profile returns early and keeps any portrait already loaded.
                if (userInfo == null) {
                    return;
                }
                ImageLoader.loadUrlCenterCrop(image_portrait, userInfo.user_head_portrait);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onComplete() {

            }
        }.request(context, params);
    }
}
