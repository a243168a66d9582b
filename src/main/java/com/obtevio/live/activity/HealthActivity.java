/*
 * Shows a static health screen: initView loads the background image into the root layout and wires
 * the back button to the normal back action.
 */
package com.obtevio.live.activity;

import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.view.BackView;

/**
 * 健康页面
 */
public class HealthActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.health_activity);

        //加载背景
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.health);

        //返回按钮
        BackView backView = (BackView) findViewById(R.id.view_back);
        // The back view behaves like the system back key, closing this page.
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
    }

}
