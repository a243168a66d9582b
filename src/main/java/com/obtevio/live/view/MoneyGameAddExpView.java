/*
 * Plays a two-second animation on an experience label, which slides up while shrinking, then calls
 * ExpAddListener.onFinished. showExp sets the text and restarts the animation. show and hide only
 * toggle visibility, so the caller shows the view separately.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.ScreenWidthAdapter1920;

public class MoneyGameAddExpView extends RelativeLayout {
    private Context context;
    private ExpAddListener listener;
    private ScreenViewBuilder layoutHelper;
    private TextView expText;
    private ExpAnimation animation;

    public MoneyGameAddExpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutHelper = new ScreenViewBuilder(context);
        initText();
        initAnimation();
    }

    private void initText() {
        LayoutInflater.from(context).inflate(R.layout.money_game_add_exp_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        // A null listener still makes the layout clickable, so taps on it are consumed while it is
        // shown.
        layout.setOnClickListener(null);
        expText = (TextView) findViewById(R.id.text_exp);
        // This size is replaced on every animation frame.
        layoutHelper.setView(expText).setTextSize4(80);
    }

    private void initAnimation() {
        animation = new ExpAnimation();
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With no listener set, the end of the animation goes unreported.
                if (listener != null) {
                    listener.onFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void showExp(String exp) {
        expText.setText(exp);
        expText.startAnimation(animation);
    }

    public void setOnMoneyGameAddExpClickListener(ExpAddListener listener) {
        this.listener = listener;
    }

    public interface ExpAddListener {
        void onFinished();
    }

    private class ExpAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // percent runs from 1 to 0, so the top margin falls from the scaled 600 to 0 and the
            // text size from scaled 200 plus scaled 100 down to scaled 100; halfway through, the
            // margin is half the scaled 600.
            float percent = 1f - interpolatedTime;
            int topMargin = (int) (ScreenWidthAdapter1920.scaleWidthPx(context, 600f) * percent);
            float textSize = percent * ScreenWidthAdapter1920.scaledWidthToDp(context, 200f) + ScreenWidthAdapter1920.scaledWidthToDp(context, 100f);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expText.getLayoutParams();
            layoutParams.topMargin = topMargin;
            // The frame writes layout params and text size directly rather than the
            // Transformation, so the last frame's margin of 0 and smallest size stay after the
            // animation ends.
            expText.setLayoutParams(layoutParams);
            expText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }
}
