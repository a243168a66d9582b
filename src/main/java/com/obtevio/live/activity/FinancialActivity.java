/*
 * Shows a static screen with a background image and a back button that acts like the system back
 * key.
 */
package com.obtevio.live.activity;

import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.view.BackView;

public class FinancialActivity extends BaseActivity {

    /**
     * Only sets up views; this screen loads no data.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.financial_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout) ;
        ImageLoader.loadResource(layout,R.drawable.financial);

        BackView backView = (BackView) findViewById(R.id.view_back) ;
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
    }
}
