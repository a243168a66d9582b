/*
 * Shows the user's credit value over decorative images and fetches that value from the server once
 * an Activity is attached. Unlike its sibling views, it sets layout params by hand: scaleWidth
 * maps a 1920-wide design onto the real screen width, and scaleHeight maps a 1080-high design onto
 * the real height. getCredit builds its request parameters from the stored activity, so
 * attachActivity must come first.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.info.CreditInfo;

import java.util.Map;

public class PersonalCreditMineView extends RelativeLayout {

    private Context context;
    /**
     * Null until attachActivity stores it.
     */
    private Activity activity;

    private TextView textCredit;

    public PersonalCreditMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The activity is stored before getCredit runs because the request parameters are built from
     * it.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        getCredit();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.personal_credit_mine_view, this);

        ImageView imagePlant = (ImageView) findViewById(R.id.image_plant);
        LayoutParams paramsImagePlant = (LayoutParams) imagePlant.getLayoutParams();
        paramsImagePlant.width = scaleWidth(947);
        // The height is also scaled by screen width, so the image keeps its proportions. For
        // example, on a 1280-wide screen 947 by 508 becomes 631 by 339.
        paramsImagePlant.height = scaleWidth(508);
        paramsImagePlant.topMargin = scaleHeight(200);
        imagePlant.setLayoutParams(paramsImagePlant);
        ImageLoader.loadResource(imagePlant, R.drawable.credit_plant);

        textCredit = (TextView) findViewById(R.id.text_credit);
        LayoutParams paramsCredit = (LayoutParams) textCredit.getLayoutParams();
        paramsCredit.leftMargin = scaleWidth(680);
        paramsCredit.topMargin = scaleHeight(360);
        textCredit.setLayoutParams(paramsCredit);
        // The text size comes from a separate helper and is applied in sp, rather than using the
        // local scaling methods.
        textCredit.setTextSize(TypedValue.COMPLEX_UNIT_SP, ScreenWidthAdapter1920.scaledWidthToDp(context, 72));

        ImageView imageCloud = (ImageView) findViewById(R.id.image_cloud);
        LayoutParams paramsImageCloud = (LayoutParams) imageCloud.getLayoutParams();
        paramsImageCloud.width = scaleWidth(1412);
        paramsImageCloud.height = scaleWidth(540);
        paramsImageCloud.leftMargin = scaleWidth(100);
        imageCloud.setLayoutParams(paramsImageCloud);
        ImageLoader.loadResource(imageCloud, R.drawable.credit_cloud);
    }

    /**
     * Sends a CreditRequest built from the activity's parameters, and only onSuccess does any
     * work. A null result leaves the shown text as it was, while a null user_credit blanks it.
     */
    public void getCredit() {
        Map<String, String> params = RequestParams.createParams(activity);
        new RequestContainer.CreditRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(CreditInfo info) {
                if (info == null) {
                    return;
                }

                if (info.user_credit != null) {
                    textCredit.setText(info.user_credit);
                } else {
                    textCredit.setText("");
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }
        }.request(context, params);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 680 on a 1280-wide
     * screen gives 453.33 plus 0.5, which truncates to 453.
     */
    private int scaleWidth(float px) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        return (int) (px * screenWidth / 1920 + 0.5f);
    }

    /**
     * Uses the same rounding against a 1080-high design. For example, 360 on a 720-high screen
     * gives exactly 240.
     */
    private int scaleHeight(float px) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        return (int) (px * screenHeight / 1080 + 0.5f);
    }
}
