/*
 * Lays out the personal page, where clickable areas drawn over a background image open the
 * address, followed-goods, after-sale and order screens. Each area is positioned in design
 * coordinates: widths, heights and left margins pass through scaleWidth and top margins through
 * scaleHeight. Four of the areas open MyOrderActivity, each with a different "src" label string. A
 * default portrait is set in onCreate, and each onResume requests the user profile and replaces
 * the portrait and account name when the profile arrives.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.UserInfo;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.view.BackView;

import java.util.Map;

public class PersonalActivity extends BaseActivity {
    private ImageView portraitView;
    private TextView accountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads portraitView, so it relies on initView having already assigned that field by
        // the time super.onCreate returns.
        loadDefaultPortrait();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, so profile changes made elsewhere show up when the user comes
        // back.
        loadUserInfo();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.personal_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.mall_personal);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        TextView textView = (TextView) findViewById(R.id.text_follow);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // The follow text uses the same scaled top margin (810) as the clickable follow area, so
        // the label sits on that area.
        layoutParams.topMargin = scaleHeight(810);
        textView.setLayoutParams(layoutParams);
        // scaledWidthToDp converts the 60-unit design size into a value that setTextSize treats as
        // sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(activity, 60.0F));

        portraitView = (ImageView) findViewById(R.id.image_portrait);
        // The 3-unit padding on every side keeps a border of background around the portrait image.
        resourceHelper.of(portraitView).width(200).height(200).padding(3, 3, 3, 3);
        layoutParams = (RelativeLayout.LayoutParams) portraitView.getLayoutParams();
        layoutParams.topMargin = scaleHeight(620);
        portraitView.setLayoutParams(layoutParams);

        accountView = (TextView) findViewById(R.id.text_name);
        accountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(activity, 60.0F));
        layoutParams = (RelativeLayout.LayoutParams) accountView.getLayoutParams();
        layoutParams.topMargin = scaleHeight(550);
        accountView.setLayoutParams(layoutParams);
        // Horizontal padding only, so the account text keeps a small scaled inset from its left
        // and right edges.
        accountView.setPadding(
                ScreenWidthAdapter1920.scaleWidthPx(activity, 10.0F),
                0,
                ScreenWidthAdapter1920.scaleWidthPx(activity, 10.0F),
                0);

        View follow = findViewById(R.id.view_follow);
        layoutParams = (RelativeLayout.LayoutParams) follow.getLayoutParams();
        // Width and height both use scaleWidth, so the area keeps its design aspect ratio; on a
        // 1280-pixel-wide screen, 260 becomes 173 and 100 becomes 67.
        layoutParams.width = scaleWidth(260);
        layoutParams.height = scaleWidth(100);
        // Top margins use scaleHeight instead, so vertical placement follows the screen height
        // even when its proportions differ from 1920 by 1080.
        layoutParams.topMargin = scaleHeight(810);
        follow.setLayoutParams(layoutParams);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsFollow();
            }
        });

        View address = findViewById(R.id.view_address);
        layoutParams = (RelativeLayout.LayoutParams) address.getLayoutParams();
        layoutParams.width = scaleWidth(300);
        layoutParams.height = scaleWidth(360);
        layoutParams.topMargin = scaleHeight(520);
        // Each area below gets its own left margin, and together they spread from 100 to 1530
        // design units across the width.
        layoutParams.leftMargin = scaleWidth(100);
        address.setLayoutParams(layoutParams);
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddress();
            }
        });

        View evaluate = findViewById(R.id.view_evaluate);
        layoutParams = (RelativeLayout.LayoutParams) evaluate.getLayoutParams();
        layoutParams.width = scaleWidth(200);
        layoutParams.height = scaleWidth(200);
        layoutParams.topMargin = scaleHeight(400);
        layoutParams.leftMargin = scaleWidth(460);
        evaluate.setLayoutParams(layoutParams);
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label string goes to MyOrderActivity unchanged as the "src" extra, and the
                // other three order areas pass their own labels the same way.
                openMyOrders("待评价");
            }
        });

        View postSale = findViewById(R.id.view_post_sale);
        layoutParams = (RelativeLayout.LayoutParams) postSale.getLayoutParams();
        layoutParams.width = scaleWidth(180);
        layoutParams.height = scaleWidth(180);
        layoutParams.topMargin = scaleHeight(340);
        layoutParams.leftMargin = scaleWidth(750);
        postSale.setLayoutParams(layoutParams);
        postSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostSale();
            }
        });

        View pay = findViewById(R.id.view_pay);
        layoutParams = (RelativeLayout.LayoutParams) pay.getLayoutParams();
        layoutParams.width = scaleWidth(200);
        layoutParams.height = scaleWidth(180);
        layoutParams.topMargin = scaleHeight(350);
        layoutParams.leftMargin = scaleWidth(1000);
        pay.setLayoutParams(layoutParams);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrders("待付款");
            }
        });

        View receive = findViewById(R.id.view_receive);
        layoutParams = (RelativeLayout.LayoutParams) receive.getLayoutParams();
        layoutParams.width = scaleWidth(200);
        layoutParams.height = scaleWidth(200);
        layoutParams.topMargin = scaleHeight(400);
        layoutParams.leftMargin = scaleWidth(1250);
        receive.setLayoutParams(layoutParams);
        receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrders("待收货");
            }
        });

        View myOrder = findViewById(R.id.view_my_order);
        layoutParams = (RelativeLayout.LayoutParams) myOrder.getLayoutParams();
        layoutParams.width = scaleWidth(300);
        layoutParams.height = scaleWidth(300);
        layoutParams.topMargin = scaleHeight(550);
        layoutParams.leftMargin = scaleWidth(1530);
        myOrder.setLayoutParams(layoutParams);
        myOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMyOrders("我的订单");
            }
        });
    }

    private void openPostSale() {
        Intent intent = new Intent(this, PostSaleActivity.class);
        startActivity(intent);
    }

    private void openGoodsFollow() {
        Intent intent = new Intent(this, GoodsFollowActivity.class);
        startActivity(intent);
    }

    private void openAddress() {
        Intent intent = new Intent(this, AddressActivity.class);
        startActivity(intent);
    }

    /**
     * The only data handed to MyOrderActivity is the src label, so every order area differs only
     * by that string.
     */
    private void openMyOrders(String src) {
        Intent intent = new Intent(this, MyOrderActivity.class);
        intent.putExtra("src", src);
        startActivity(intent);
    }

    private void loadDefaultPortrait() {
        // A center-cropped placeholder shown until loadUserInfo supplies the real portrait URL.
        ImageLoader.loadResourceCenterCrop(portraitView, R.drawable.default_portrait);
    }

    private void loadUserInfo() {
        Map<String, String> params = RequestParams.createParams(activity);
        // All three lifecycle callbacks are empty, so the profile loads with no loading indicator.
        new RequestContainer.UserProfileRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null profile leaves the default portrait and the current account text as they
                // are.
                if (userInfo == null) {
                    return;
                }

                // The remote portrait replaces the default image set in onCreate.
                ImageLoader.loadUrlCenterCrop(portraitView, userInfo.user_head_portrait);

                // A missing account hides the text view entirely instead of showing an empty box,
                // and clearing its text drops any name kept from an earlier load.
                if (userInfo.user_account != null) {
                    accountView.setVisibility(View.VISIBLE);
                    accountView.setText(userInfo.user_account);
                } else {
                    accountView.setVisibility(View.GONE);
                    accountView.setText("");
                }
            }
        }.request(activity, params);
    }

    // Scales a horizontal length from the 1920px-wide design to the screen.
    private int scaleWidth(float inWidth) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The float product keeps the fraction until the +0.5f rounds it; on a 1280-pixel-wide
        // screen 260 gives 260*1280/1920 = 173.33, plus 0.5 is 173.83, truncated to 173.
        return (int)(inWidth * metrics.widthPixels / 1920 + 0.5f);
    }

    // Scales a vertical length from the 1080px-high design to the screen.
    private int scaleHeight(float inHeight) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Same rounding as scaleWidth; on a 720-pixel-high screen 810 gives 810*720/1080 = 540,
        // plus 0.5 is 540.5, truncated to 540.
        return (int)(inHeight * metrics.heightPixels / 1080 + 0.5f);
    }
}
