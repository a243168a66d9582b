/*
 * Pet selection screen with three images, each sized and placed against the display height;
 * tapping one sends a MoneyGamePetAddRequest with pet_id 1, 2 or 3. A LoadingDialog covers the
 * request, and a non-null response opens MoneyGameActivity and closes this screen. Width and
 * height of each image both come from scaleHeight, so the images keep their proportions relative
 * to screen height on any screen width.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer.MoneyGamePetAddRequest;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.MoneyGamePetInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.view.BackView;

import java.util.Map;

public class MoneyGameSelectActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.money_game_select_activity);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.money_game_select);
        BackView viewBack = (BackView) findViewById(R.id.view_back);
        viewBack.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        ImageView image1 = (ImageView) findViewById(R.id.image_1);
        autoLayout.of(image1)
                .topMargin(350);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) image1.getLayoutParams();
        // Both sides scale by display height, keeping the 518 by 528 shape; on a 720-pixel height
        // this gives 345 by 352 pixels.
        params1.width = scaleHeight(518);
        params1.height = scaleHeight(528);
        params1.topMargin = scaleHeight(250);
        image1.setLayoutParams(params1);
        ImageLoader.loadResource(image1, R.drawable.money_game_select_1);
        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGame(1);
            }
        });

        ImageView image2 = (ImageView) findViewById(R.id.image_2);
        autoLayout.of(image2)
                .topMargin(750);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) image2.getLayoutParams();
        params2.width = scaleHeight(513);
        params2.height = scaleHeight(514);
        params2.topMargin = scaleHeight(530);
        image2.setLayoutParams(params2);
        ImageLoader.loadResource(image2, R.drawable.money_game_select_2);
        image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGame(2);
            }
        });

        ImageView image3 = (ImageView) findViewById(R.id.image_3);
        autoLayout.of(image3)
                .topMargin(1200);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) image3.getLayoutParams();
        params3.width = scaleHeight(503);
        params3.height = scaleHeight(657);
        params3.topMargin = scaleHeight(300);
        image3.setLayoutParams(params3);
        ImageLoader.loadResource(image3, R.drawable.money_game_select_3);
        image3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectGame(3);
            }
        });
    }

    private int scaleHeight(final float px) {
        // Maps a value on a 1080-high reference to the display height, rounding by adding 0.5
        // before the int cast: 250 on 720 pixels gives 166.67 + 0.5, truncated to 167.
        return (int) (px * getResources().getDisplayMetrics().heightPixels / 1080 + 0.5f);
    }

    /**
     * type is the pet id sent to the server, 1 to 3 according to the tapped image.
     */
    private void selectGame(int type) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "pet_id", type);
        new MoneyGamePetAddRequest() {

            // The dialog is shown in onStart and dismissed in both onComplete and onFinish, so it
            // closes whichever end callback fires.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(MoneyGamePetInfo info) {
                // Only a non-null response opens the game; finishing this screen removes it from
                // the back stack, so going back from the game skips the selection.
                if (info != null) {
                    startActivity(new Intent(activity, MoneyGameActivity.class));
                    finish();
                }
            }
        }.request(activity, params);
    }
}
