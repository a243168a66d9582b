/*
 * Overlay that spins a light image. A single Animation loaded from resources is shared by every
 * start. initAnimation sets it to 2000 ms with accelerate-decelerate easing and reports its end to
 * UpgradeAnimListener. startLightAnimation plays it as currently configured. startRotating and
 * stopRotating switch it into and out of endless linear repetition, and also show and hide the
 * view.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtevio.live.R;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.ScreenViewBuilder;

public class MoneyGameUpgradeAnimView extends RelativeLayout {
    private Context context;
    private ScreenViewBuilder scaler;

    private ImageView image_light;
    private Animation rotate_anim;

    public MoneyGameUpgradeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        scaler = new ScreenViewBuilder(context);
        initView();
        initAnimation();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.money_game_upgrade_anim_view, this);
        // Setting a listener (even null) makes this RelativeLayout clickable, so clicks on it
        // are consumed here and don't reach the parent layout
        ((RelativeLayout) findViewById(R.id.layout)).setOnClickListener(null);

        image_light = (ImageView) findViewById(R.id.image_light);
        scaler.of(image_light).width(888).height(830);
        ImageLoader.loadResource(image_light, R.drawable.money_game_light);
    }

    private void initAnimation() {
        rotate_anim = AnimationUtils.loadAnimation(context, R.anim.money_game_light_rotate);
        // setDuration replaces any duration the animation resource declares, and it applies to
        // every play of this shared animation.
        rotate_anim.setDuration(2000);
        rotate_anim.setInterpolator(new AccelerateDecelerateInterpolator());
        rotate_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onUpgradeAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void startLightAnimation() {
        image_light.startAnimation(rotate_anim);
    }

    private UpgradeAnimListener listener;

    public void setOnMoneyGameUpgradeAnimClickListener(UpgradeAnimListener listener) {
        this.listener = listener;
    }

    /**
     * These settings change the shared animation itself, so they stay in force for later starts
     * until stopRotating restores them.
     */
    public void startRotating() {
        show();
        rotate_anim.setRepeatMode(Animation.RESTART);
        rotate_anim.setRepeatCount(Animation.INFINITE);
        rotate_anim.setInterpolator(new LinearInterpolator());
        startLightAnimation();
    }

    /**
     * Setting the repeat count back to 0 and restoring the easing returns the shared animation to
     * the single accelerate-decelerate run set up in initAnimation, for the next
     * startLightAnimation; clearAnimation then stops the spin on image_light.
     */
    public void stopRotating() {
        hide();
        rotate_anim.setRepeatCount(0);
        rotate_anim.setInterpolator(new AccelerateDecelerateInterpolator());
        image_light.clearAnimation();
    }

    public interface UpgradeAnimListener {
        void onUpgradeAnimationEnd();
    }
}
