/*
 * Shows a loading indicator made of a spinning image and a message, with the spin driven by a
 * repeating ValueAnimator. show sets the message and starts the animator, and hide ends it. The
 * attach and detach hooks stop the animator while the view is off the window and restart it on
 * reattach if it was running.
 */
package com.obtevio.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class RLoadingView extends RelativeLayout {
    private ImageView image;
    private TextView text;
    private ValueAnimator animator;
    /**
     * Set only when the view is detached while the animator is running, and cleared when
     * reattachment restarts it.
     */
    private boolean resumeOnAttach;

    private Context context;
    private ScreenViewBuilder scaler;

    public RLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaler = new ScreenViewBuilder(context);
        initViews();
        initAnimator();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.loading_view, this);

        LinearLayout layoutLoading = (LinearLayout) findViewById(R.id.layout_loading);
        scaler.setView(layoutLoading)
                .setWidth(200)
                .setHeight(200);

        image = (ImageView) findViewById(R.id.image_loading);
        scaler.setView(image)
                .setWidth(120)
                .setHeight(120);
        ImageLoader.loadResource(image, R.drawable.loading);

        text = (TextView) findViewById(R.id.text_loading);
        scaler.setView(text)
                .setTopMargin(30)
                .setTextSize4(40.0F);
    }

    private void initAnimator() {
        // Rotates the spinner in 12 discrete steps of 30 degrees
        animator = ValueAnimator.ofInt(0, 12);
        // Each of the 12 steps lasts 80 ms, so one full turn takes 960 ms; the linear interpolator
        // keeps the steps evenly spaced in time.
        animator.setDuration(80*12);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The int value is truncated. At 200 ms it is 12 × 200 / 960 = 2.5, truncated to
                // 2, which gives 60 degrees. The final value 12 gives 360 degrees, which looks the
                // same as 0.
                int animatedValue = (int) animation.getAnimatedValue();
                float rotation = 30 * animatedValue;
                image.setRotation(rotation);
            }
        });
    }

    /**
     * resId must be a string resource for the message; the animator is started on every call.
     */
    public void show(int resId) {
        text.setText(resId);
        setVisibility(View.VISIBLE);

        if (animator != null) {
            animator.start();
        }
    }

    /**
     * end jumps the animation to its final value before stopping it, leaving the image at 360
     * degrees, which looks the same as 0.
     */
    public void hide() {
        setVisibility(View.GONE);

        if (animator != null) {
            animator.end();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears the flag before restarting, so a later attach without a new detach does not
        // restart the animator again.
        if (resumeOnAttach && animator != null) {
            resumeOnAttach = false;
            animator.start();
        }
    }

    /**
     * Ends the animator before the superclass detach so it stops updating the image while off the
     * window, and records that onAttachedToWindow should restart it.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isStarted()) {
            resumeOnAttach = true;
            animator.end();
        }
        super.onDetachedFromWindow();
    }
}
