/*
 * Shows a menu screen of five tappable pictures over a background that cross-fades between two
 * stacked ImageViews, and logs the user into the JMessage IM service. onCreate registers the
 * activity with SpaceActivityHolder and creates the main-thread Handler. It then starts a Timer
 * whose ticks are posted through that Handler to swap the backgrounds, and requests the user
 * profile, whose success triggers the IM login. Three pictures open StudyActivity,
 * MallMenuActivity or EntranceActivity, and two show a still-in-development toast, each 100 ms
 * after the tap via the same Handler. onDestroy cancels the Timer and drops everything queued on
 * the Handler.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer.UserProfileRequest;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.base.BaseApplication;
import com.obtevio.live.info.UserInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.SpaceActivityHolder;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SpaceActivity extends BaseActivity {

    /**
     * The two stacked background layers; after each fade-out ends, the faded layer is set GONE, so
     * bgImageOne.isShown() tells the next timer tick which layer is on top.
     */
    private ImageView bgImageOne;
    private ImageView bgImageTwo;
    /**
     * Cycle position that nextBgResId reads and advances; the switch only ever stores values 1 to
     * 5.
     */
    private int bgIndex = 1;
    /**
     * Which layer (1 or 2) the current cross-fade brings in; the timer task sets it and the
     * fade-out listener reads it to pick the layer to hide and reload.
     */
    private int visibleBgSlot = 1;
    /**
     * One instance of each animation is reused on whichever layer is fading, so the listener
     * cannot tell the layers apart by itself and relies on visibleBgSlot.
     */
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Created in onCreate on the main thread, so posted runnables run where views may be touched;
     * it carries both the timer ticks and the delayed tap actions.
     */
    private Handler handler;
    /**
     * Runs its task on a background thread; the task only posts to handler and never touches views
     * directly.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this instance with the shared SpaceActivityHolder singleton.
        SpaceActivityHolder.getInstance().setActivity(this);
        handler = new Handler();
        startBgSwitch();
        loginUser();
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so the timer thread stops posting new ticks before the queue is cleared
        // below.
        if (timer != null) {
            timer.cancel();
        }
        // Passing null removes every pending runnable, so a queued timer tick or a tap from the
        // last 100 ms cannot animate views or start an activity after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.space_activity);
        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        bgImageOne = (ImageView) findViewById(R.id.image_bg_1);
        bgImageTwo = (ImageView) findViewById(R.id.image_bg_2);
        ImageLoader.loadResource(bgImageOne, R.drawable.main_1);
        ImageLoader.loadResource(bgImageTwo, R.drawable.main_2);

        ImageView view0 = (ImageView) findViewById(R.id.image_0);
        // Size comes from the autoLayout helper, while the margins are scaled here against a
        // 1920×1080 design with scaleWidth and scaleHeight.
        autoLayout.with(view0).width(374).height(492);
        RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams) view0.getLayoutParams();
        layoutParams0.topMargin = scaleHeight(80);
        layoutParams0.leftMargin = scaleWidth(100);
        view0.setLayoutParams(layoutParams0);
        ImageLoader.loadResource(view0, R.drawable.world_0);
        view0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action runs 100 ms after the tap through handler, so onDestroy can still
                // cancel it; the other four pictures follow the same pattern.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

        ImageView view1 = (ImageView) findViewById(R.id.image_1);
        autoLayout.with(view1).width(366).height(492);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view1.getLayoutParams();
        layoutParams1.topMargin = scaleHeight(90);
        layoutParams1.leftMargin = scaleWidth(780);
        view1.setLayoutParams(layoutParams1);
        ImageLoader.loadResource(view1, R.drawable.world_1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startStudyActivity();
                    }
                }, 100);
            }
        });

        ImageView view2 = (ImageView) findViewById(R.id.image_2);
        autoLayout.with(view2).width(367).height(492);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view2.getLayoutParams();
        layoutParams2.topMargin = scaleHeight(90);
        layoutParams2.leftMargin = scaleWidth(1380);
        view2.setLayoutParams(layoutParams2);
        ImageLoader.loadResource(view2, R.drawable.world_2);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startMallMenuActivity();
                    }
                }, 100);
            }
        });

        ImageView view3 = (ImageView) findViewById(R.id.image_3);
        autoLayout.with(view3).width(390).height(438).topMargin(580).leftMargin(300);
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view3.getLayoutParams();
        layoutParams3.topMargin = scaleHeight(600);
        layoutParams3.leftMargin = scaleWidth(280);
        view3.setLayoutParams(layoutParams3);
        ImageLoader.loadResource(view3, R.drawable.world_3);
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startEntranceActivity();
                    }
                }, 100);
            }
        });

        ImageView view4 = (ImageView) findViewById(R.id.image_4);
        autoLayout.with(view4).width(452).height(438);
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) view4.getLayoutParams();
        layoutParams4.topMargin = scaleHeight(600);
        layoutParams4.leftMargin = scaleWidth(1180);
        view4.setLayoutParams(layoutParams4);
        ImageLoader.loadResource(view4, R.drawable.world_4);
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

    }

    // Cross-fades between the two background images every five seconds.
    private void startBgSwitch() {
        // Each fade lasts 2500 ms, half the 5000 ms timer period, so a cross-fade and its cleanup
        // end before the next tick starts another.
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeInAnimation.setDuration(2500);
        fadeOutAnimation.setDuration(2500);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A visibleBgSlot of 1 means bgImageOne faded in, so bgImageTwo is the layer that
                // just faded out. It is set GONE, because an AlphaAnimation without fillAfter
                // would otherwise snap back to opaque, and it is loaded with the next picture
                // while hidden.
                if (visibleBgSlot == 1) {
                    bgImageTwo.setVisibility(View.GONE);
                    ImageLoader.loadResource(bgImageTwo, nextBgResId());
                } else {
                    bgImageOne.setVisibility(View.GONE);
                    ImageLoader.loadResource(bgImageOne, nextBgResId());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        timer = new Timer();
        // First tick after 5000 ms, then every 5000 ms; run executes on the Timer's thread, so the
        // view work is posted to handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override

                    public void run() {
                        // The direction depends on the visible layer: if bgImageOne shows,
                        // bgImageTwo is made visible and fades in while bgImageOne fades out;
                        // otherwise the reverse.
                        if (bgImageOne.isShown()) {
                            visibleBgSlot = 2;
                            bgImageTwo.setVisibility(View.VISIBLE);
                            bgImageOne.startAnimation(fadeOutAnimation);
                            bgImageTwo.startAnimation(fadeInAnimation);
                        } else {
                            visibleBgSlot = 1;
                            bgImageOne.setVisibility(View.VISIBLE);
                            bgImageTwo.startAnimation(fadeOutAnimation);
                            bgImageOne.startAnimation(fadeInAnimation);
                        }
                    }
                });
            }
        }, 5000, 5000);
    }

    // Cycles through the five background drawables.
    private int nextBgResId() {
        int id = 0;
        // Returns the picture for the next position and stores that position: bgIndex 1 returns
        // main_2 and moves to 2, and 5 returns main_1 and wraps to 1. The default of 0 would come
        // back only for a bgIndex outside 1 to 5, which these cases never store.
        switch (bgIndex) {
            case 1:
                bgIndex = 2;
                id = R.drawable.main_2;
                break;
            case 2:
                bgIndex = 3;
                id = R.drawable.main_3;
                break;
            case 3:
                bgIndex = 4;
                id = R.drawable.main_4;
                break;
            case 4:
                bgIndex = 5;
                id = R.drawable.main_5;
                break;
            case 5:
                bgIndex = 1;
                id = R.drawable.main_1;
                break;
        }
        return id;
    }

    private void startEntranceActivity() {
        Intent intent = new Intent(this, EntranceActivity.class);
        startActivity(intent);
    }

    private void startStudyActivity() {
        Intent intent = new Intent(this, StudyActivity.class);
        startActivity(intent);
    }

    private void startMallMenuActivity() {
        Intent intent = new Intent(this, MallMenuActivity.class);
        startActivity(intent);
    }

    private void loginUser() {
        // Request parameters are built from the activity context by RequestParams; the profile
        // response drives the IM login.
        Map<String, String> params = RequestParams.createParams(activity);
        new UserProfileRequest() {

            // One dialog per request, shown in onStart and dismissed in both onComplete and
            // onFinish.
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
            public void onSuccess(UserInfo userInfo) {
                // A null profile skips the IM login; the binding phone serves as the JMessage user
                // name, together with the profile's JM_password.
                if (userInfo != null) {
                    loginJMessage(userInfo.user_binding_phone, userInfo.JM_password);
                }
            }
        }.request(activity, params);
    }

    /**
     * phone is final because the anonymous callback reads it after the login call returns.
     */
    private void loginJMessage(final String phone, String password) {
        // A successful login tells the application whose friend requests it now keeps.
        JMessageClient.login(phone, password, new BasicCallback() {
            @Override
            public void gotResult(int resultCode, String resultDesc) {
                // JMessage reports success as resultCode 0; any other code leaves BaseApplication
                // uninformed.
                if (resultCode == 0) {
                    ((BaseApplication) getApplication()).onImLogin(phone);
                }
            }
        });
    }

    // Scales a value designed for a 1920-pixel-wide screen.
    private int scaleWidth(float px) {
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 100 on a
        // 1280-wide screen gives 66.67 + 0.5, which casts to 67.
        return (int) (px * screenWidth / 1920 + 0.5f);
    }

    // Scales a value designed for a 1080-pixel-high screen.
    private int scaleHeight(float px) {
        float screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Same rounding against the full display height: 80 on a 720-high screen gives 53.33 +
        // 0.5, which casts to 53.
        return (int) (px * screenHeight / 1080 + 0.5f);
    }
}
