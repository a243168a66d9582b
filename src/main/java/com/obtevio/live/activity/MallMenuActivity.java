/*
 * Menu screen with two buttons: one opens GoodsListActivity and one opens MoneyGameActivity, each
 * 100 ms after the tap through a main-thread Handler. Button positions are set as margins scaled
 * from a 1920 by 1080 reference to the display's actual size.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.MallBtnView;

public class MallMenuActivity extends BaseActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        handler = new Handler();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.mall_menu_activity);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.mall_main);
        BackView viewBack = (BackView) findViewById(R.id.view_back);
        viewBack.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        MallBtnView btnMall = (MallBtnView) findViewById(R.id.btn_mall);
        // The existing RelativeLayout params are edited and then reassigned so the new margins
        // take effect.
        RelativeLayout.LayoutParams mallParams = (RelativeLayout.LayoutParams) btnMall.getLayoutParams();
        // On a 1280 by 720 display, 600 becomes 400 pixels down and 100 becomes 67 pixels across.
        mallParams.topMargin = scaleHeight(600);
        mallParams.leftMargin = scaleWidth(100);
        btnMall.setLayoutParams(mallParams);
        btnMall.setName(R.string.mall);
        btnMall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, GoodsListActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });

        MallBtnView btnMoneyGame = (MallBtnView) findViewById(R.id.btn_money_game);
        RelativeLayout.LayoutParams gameParams = (RelativeLayout.LayoutParams) btnMoneyGame.getLayoutParams();
        gameParams.topMargin = scaleHeight(420);
        gameParams.leftMargin = scaleWidth(1260);
        btnMoneyGame.setLayoutParams(gameParams);
        btnMoneyGame.setName(R.string.money_game);
        btnMoneyGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, MoneyGameActivity.class);
                        startActivity(intent);
                    }
                }, 100);
            }
        });
    }

    private int scaleWidth(final float px) {
        // Scales an x value on a 1920-wide reference to the display width, adding 0.5 before the
        // int cast to round to nearest for non-negative values: 1260 on a 1280-pixel width gives
        // 840.5, truncated to 840.
        return (int) (px * getResources().getDisplayMetrics().widthPixels / 1920 + 0.5f);
    }

    private int scaleHeight(final float px) {
        // Uses the same rounding against a 1080-high reference: 420 on a 720-pixel height gives
        // 280.5, truncated to 280.
        return (int) (px * getResources().getDisplayMetrics().heightPixels / 1080 + 0.5f);
    }
}
