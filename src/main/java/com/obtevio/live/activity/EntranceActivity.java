/*
 * Builds the entrance screen: seven image tiles over a background, each positioned from
 * coordinates on a 1920 by 1080 design through scaleWidth and scaleHeight. Each tile's click posts
 * its action to a Handler created in onCreate, and the action runs 100 ms later. The first tile
 * opens PersonalMainActivity, the other six show a tip_developing toast, and the back view calls
 * onBackPressed.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;

/**
 * 首页 UI 用
 */
public class EntranceActivity extends BaseActivity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click runnables use this handler, so it must exist before any tile is clicked.
        // Because it is created on the UI thread, the posted actions run on that thread.
        handler = new Handler();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.entrance_activity);
        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.entrance);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setIcon(1);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        ImageView icon0 = (ImageView) findViewById(R.id.image_0);
        RelativeLayout.LayoutParams params0 = (RelativeLayout.LayoutParams) icon0.getLayoutParams();
        // Height is also scaled by screen width, which keeps the 652:542 shape on any screen
        // height. For example, on a 1280-pixel-wide screen the width is
        // (int)(652*1280/1920+0.5)=435 and the height (int)(542*1280/1920+0.5)=361.
        params0.width = scaleWidth(652);
        params0.height = scaleWidth(542);
        params0.leftMargin = scaleWidth(600);
        // Vertical offsets are scaled by screen height; for example, 240 on a 720-pixel-high
        // screen gives (int)(240*720/1080+0.5)=160.
        params0.topMargin = scaleHeight(240);
        icon0.setLayoutParams(params0);
        ImageLoader.loadResource(icon0, R.drawable.entrance_icon_0);
        icon0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs 100 ms after the tap, not inside the click callback. Two taps
                // within that time post two runnables and call startActivity twice.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(activity, PersonalMainActivity.class));
                    }
                }, 100);
            }
        });

        ImageView icon1 = (ImageView) findViewById(R.id.image_1);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) icon1.getLayoutParams();
        params1.width = scaleWidth(364);
        params1.height = scaleWidth(228);
        params1.leftMargin = scaleWidth(350);
        params1.topMargin = scaleHeight(320);
        icon1.setLayoutParams(params1);
        ImageLoader.loadResource(icon1, R.drawable.entrance_icon_1);
        // Tiles 1 to 6 all show the same tip_developing toast after the same 100 ms delay.
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

        ImageView icon2 = (ImageView) findViewById(R.id.image_2);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) icon2.getLayoutParams();
        params2.width = scaleWidth(382);
        params2.height = scaleWidth(265);
        params2.leftMargin = scaleWidth(220);
        params2.topMargin = scaleHeight(450);
        icon2.setLayoutParams(params2);
        ImageLoader.loadResource(icon2, R.drawable.entrance_icon_2);
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

        ImageView icon3 = (ImageView) findViewById(R.id.image_3);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) icon3.getLayoutParams();
        params3.width = scaleWidth(471);
        params3.height = scaleWidth(202);
        // No horizontal margin is set for this tile, so its horizontal placement comes only from
        // the layout file's own rules.
        params3.topMargin = scaleHeight(680);
        icon3.setLayoutParams(params3);
        ImageLoader.loadResource(icon3, R.drawable.entrance_icon_3);
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

        ImageView icon4 = (ImageView) findViewById(R.id.image_4);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) icon4.getLayoutParams();
        params4.width = scaleWidth(394);
        params4.height = scaleWidth(200);
        params4.leftMargin = scaleWidth(1100);
        params4.topMargin = scaleHeight(420);
        icon4.setLayoutParams(params4);
        ImageLoader.loadResource(icon4, R.drawable.entrance_icon_4);
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

        ImageView icon5 = (ImageView) findViewById(R.id.image_5);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) icon5.getLayoutParams();
        params5.width = scaleWidth(382);
        params5.height = scaleWidth(231);
        // Only a right margin is set here, unlike the tiles placed with a left margin. How it
        // takes effect depends on the alignment rules in the layout file.
        params5.rightMargin = scaleWidth(30);
        params5.topMargin = scaleHeight(250);
        icon5.setLayoutParams(params5);
        ImageLoader.loadResource(icon5, R.drawable.entrance_icon_5);
        icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

        ImageView icon6 = (ImageView) findViewById(R.id.image_6);
        RelativeLayout.LayoutParams params6 = (RelativeLayout.LayoutParams) icon6.getLayoutParams();
        params6.width = scaleWidth(654);
        // Unlike the other tiles, the height here is scaled by screen height. This tile's shape
        // therefore changes when the screen's aspect ratio differs from 1920:1080.
        params6.height = scaleHeight(380);
        params6.topMargin = scaleHeight(600);
        icon6.setLayoutParams(params6);
        ImageLoader.loadResource(icon6, R.drawable.entrance_icon_6);
        icon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });
    }

    /**
     * 将 1920 宽设计稿上的尺寸换算为屏幕宽度像素
     *
     * @param widthRGB 设计稿上的宽度
     * @return 屏幕上的像素值
     * */
    private int scaleWidth(float widthRGB) {
        // Multiplies by widthPixels/1920 and adds 0.5 before the int cast, which rounds positive
        // results to the nearest pixel. For example, 600 stays 600 on a 1920-wide screen and
        // becomes 1200 on a 3840-wide one.
        return (int) (widthRGB * getResources().getDisplayMetrics().widthPixels / 1920.0f + 0.5f);
    }

    /**
     * 将 1080 高设计稿上的尺寸换算为屏幕高度像素
     *
     * @param heightRGB 设计稿上的高度
     * @return 屏幕上的像素值
     * */
    private int scaleHeight(float heightRGB) {
        // Rounds the same way as scaleWidth, but against heightPixels/1080. For example, 320 stays
        // 320 on a 1080-high screen, while on a 720-high screen it gives (int)(213.33+0.5)=213.
        return (int) (heightRGB * getResources().getDisplayMetrics().heightPixels / 1080.0f + 0.5f);
    }
}
