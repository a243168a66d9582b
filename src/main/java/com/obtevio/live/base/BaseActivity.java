/*
 * Gives each screen a reference to itself and one screen-sizing helper, then hands control to the
 * subclass's initView to build its views.
 */
package com.obtevio.live.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obtevio.live.util.ScreenViewBuilder;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected ScreenViewBuilder resourceHelper;
    protected ScreenViewBuilder autoLayout;
    protected ScreenViewBuilder sizeHelper;
    protected ScreenViewBuilder layoutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        resourceHelper = new ScreenViewBuilder(this);
        // All four helper fields point to the single instance created above, so any state set
        // through one of them is seen through the others.
        autoLayout = resourceHelper;
        sizeHelper = resourceHelper;
        layoutAdapter = resourceHelper;
        // initView runs after the fields are assigned, so subclasses can use activity and the
        // helpers inside it.
        initView();
    }

    /**
     * @desc 初始化控件
     */
    protected abstract void initView();
}
