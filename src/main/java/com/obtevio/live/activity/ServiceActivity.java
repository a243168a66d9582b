/*
 * Shows a welcome screen with a rotating icon and opens one of three prebuilt forms (register,
 * account login, phone login) in an overlay container. Tapping the icon or the login tip schedules
 * a short delayed switch through the handler. Switching from inside a form goes through its
 * listener. Every switch first hides the keyboard where a form is involved, then empties the
 * container, then adds exactly one form. Tapping the overlay's background or pressing back closes
 * the overlay; back leaves the page only when no overlay is shown.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.ServiceLoginAccountView;
import com.obtevio.live.view.ServiceLoginPhoneView;
import com.obtevio.live.view.ServiceRegisterView;

/**
 * 服务页面，登录注册入口
 */
public class ServiceActivity extends BaseActivity {
    private ImageView welcomeImage;
    private InputMethodManager inputMethodManager;

    private RelativeLayout containerLayout;
    private ServiceRegisterView registerView;
    private ServiceLoginAccountView loginAccountView;
    private ServiceLoginPhoneView loginPhoneView;

    /**
     * Created in onCreate, before any click can fire; Handler() binds to the calling thread's
     * looper, so delayed runnables run on the UI thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        initInputMethod();
        // Uses welcomeImage, which is assigned in initView, so it must come after super.onCreate.
        startWelcomeAnimation();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.service_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.service);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setIcon(1);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        welcomeImage = (ImageView) findViewById(R.id.image_welcome);
        resourceHelper.with(welcomeImage)
                .width(304)
                .height(304);
        ImageLoader.loadResource(welcomeImage, R.drawable.service_welcome_icon);
        welcomeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the register form 100 ms after the tap, emptying the container first so
                // only one form is present.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearContainer();
                        showRegisterView();
                    }
                }, 100);
            }
        });

        TextView welcomeText = (TextView) findViewById(R.id.text_welcome);
        resourceHelper.with(welcomeText)
                .marginTop(20)
                .textSize(70.0F);

        TextView loginTipText = (TextView) findViewById(R.id.text_login_tip);
        resourceHelper.with(loginTipText)
                .marginTop(50)
                .marginBottom(30)
                .padding(30, 10, 30, 10)
                .textSize(46.0F);
        loginTipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearContainer();
                        showLoginAccountView();
                    }
                }, 100);
            }
        });

        containerLayout = (RelativeLayout) findViewById(R.id.layout_container);
        // A tap on the overlay itself hides the keyboard and closes whatever form is showing.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                clearContainer();
            }
        });

        // Each form is built once here and the same instance is re-added on every switch, so any
        // text typed into it survives being closed and reopened.
        registerView = new ServiceRegisterView(activity);
        registerView.setOnServiceRegisterViewListener(new ServiceRegisterView.ServiceRegisterListener() {
            @Override
            public void onBackgroundClick() {
                hideKeyboard();
            }
        });

        loginAccountView = new ServiceLoginAccountView(activity);
        loginAccountView.setOnServiceLoginAccountViewListener(new ServiceLoginAccountView.LoginAccountListener() {
            @Override
            public void onContainerClick() {
                hideKeyboard();
            }

            @Override
            public void onPhoneLoginClick() {
                hideKeyboard();
                clearContainer();
                showLoginPhoneView();
            }

            @Override
            public void onRegisterClick() {
                hideKeyboard();
                clearContainer();
                showRegisterView();
            }
        });

        loginPhoneView = new ServiceLoginPhoneView(activity);
        loginPhoneView.setOnServiceLoginPhoneViewListener(new ServiceLoginPhoneView.ServiceLoginPhoneListener() {
            @Override
            public void onBackgroundClick() {
                hideKeyboard();
            }

            @Override
            public void onAccountClick() {
                hideKeyboard();
                clearContainer();
                showLoginAccountView();
            }

            @Override
            public void onRegisterClick() {
                hideKeyboard();
                clearContainer();
                showRegisterView();
            }
        });
    }

    /**
     * 初始化输入法相关数据
     */
    private void initInputMethod() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Any attached view's window token identifies the window; welcomeImage is used because it
        // is always in the layout. Flag 0 requests no special hide behaviour.
        inputMethodManager.hideSoftInputFromWindow(welcomeImage.getWindowToken(), 0);
    }

    /**
     * 欢迎图片开始动画
     */
    private void startWelcomeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.service_welcome_rotate);
        welcomeImage.startAnimation(animation);
    }

    /**
     * 显示注册界面
     */
    private void showRegisterView() {
        // Fresh layout params each time center the form in the container whatever size it wraps
        // to.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        registerView.setLayoutParams(layoutParams);
        // A view that already has a parent cannot be added again (Android throws
        // IllegalStateException), so every caller runs clearContainer before this.
        containerLayout.addView(registerView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示账号登录界面
     */
    private void showLoginAccountView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loginAccountView.setLayoutParams(layoutParams);
        containerLayout.addView(loginAccountView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示手机号登录界面
     */
    private void showLoginPhoneView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        loginPhoneView.setLayoutParams(layoutParams);
        containerLayout.addView(loginPhoneView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 清理内容布局
     */
    private void clearContainer() {
        // Removing the children also detaches the shared form instances, which lets a later show
        // add them back.
        containerLayout.removeAllViews();
        containerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // isShown is false once clearContainer sets GONE, so the first back press closes an open
        // form and the second leaves the page.
        if (containerLayout.isShown()) {
            clearContainer();
        } else {
            super.onBackPressed();
        }
    }
}
