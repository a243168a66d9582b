package com.obtevio.live.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obtevio.live.util.ScreenViewBuilder;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity activity;
    protected ScreenViewBuilder resourceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        resourceHelper = new ScreenViewBuilder(this);
        initView();
    }

    /**
     * @desc 初始化控件
     */
    protected abstract void initView();
}
