/*
 * Shows a phone-and-password sign-in screen, sends the credentials as a LoginRequest, and on
 * success stores the returned token and closes with RESULT_OK. initView builds and sizes the views
 * and wires the buttons. login checks the two fields, builds the parameter map and drives a
 * LoadingDialog through the request callbacks. Registration is started for a result under request
 * code 1, and an OK from it also ends this screen with RESULT_OK, so a caller sees the same
 * outcome whichever path signed the user in. The forgot-password screen is started without a
 * result.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.LoginInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.util.TokenManager;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.LoginItemView;

import java.util.Map;

public class LoginActivity extends BaseActivity {

    /**
     * Input rows whose getInputValue results feed login; phoneView also supplies the window token
     * used to hide the soft keyboard.
     */
    private LoginItemView phoneView, pwdView;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Obtained here and used only by the background click listener to close the soft keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.login_activity);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.login);
        // Tapping the background outside the inputs hides the soft keyboard; the phone field's
        // window token identifies the window, and flag 0 adds no extra conditions.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(phoneView.getWindowToken(), 0);
            }
        });
        BackView viewBack = (BackView) findViewById(R.id.view_back);
        viewBack.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        RelativeLayout layoutLogin = (RelativeLayout) findViewById(R.id.layout_login);
        autoLayout.of(layoutLogin)
                .width(951)
                .height(637);
        ImageLoader.loadResource(layoutLogin, R.drawable.login_area);

        TextView textTitle = (TextView) findViewById(R.id.text_title);
        autoLayout.of(textTitle)
                .textSize(56);

        phoneView = (LoginItemView) findViewById(R.id.view_phone);
        autoLayout.of(phoneView)
                .leftMargin(60)
                .topMargin(33);
        phoneView.setKey(R.string.login_phone);
        // The numeric input class brings up a digit keyboard for the phone number.
        phoneView.setInputType(InputType.TYPE_CLASS_NUMBER);

        pwdView = (LoginItemView) findViewById(R.id.view_pwd);
        autoLayout.of(pwdView)
                .leftMargin(30)
                .topMargin(33);
        pwdView.setKey(R.string.login_pwd);
        // The text class combined with the password variation masks the typed characters.
        pwdView.setInputType(
                InputType.TYPE_TEXT_VARIATION_PASSWORD |
                InputType.TYPE_CLASS_TEXT);

        TextView textRegister = (TextView) findViewById(R.id.text_register);
        autoLayout.of(textRegister)
                .width(220)
                .height(67)
                .leftMargin(20)
                .topMargin(36)
                .textSize(44);
        ImageLoader.loadResource(textRegister, R.drawable.login_btn_1);
        textRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegister();
            }
        });

        TextView textForgetPwd = (TextView) findViewById(R.id.text_forget_pwd);
        autoLayout.of(textForgetPwd)
                .width(220)
                .height(67)
                .leftMargin(20)
                .rightMargin(41)
                .textSize(44);
        ImageLoader.loadResource(textForgetPwd, R.drawable.login_btn_1);
        textForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openForgetPwd();
            }
        });

        TextView textLogin = (TextView) findViewById(R.id.text_login);
        autoLayout.of(textLogin)
                .width(315)
                .height(122)
                .bottomMargin(-40)
                .textSize(66);
        ImageLoader.loadResource(textLogin, R.drawable.login_btn_2);
        textLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    // 打开注册
    private void openRegister() {
        // Request code 1 is matched in onActivityResult, so a successful registration also closes
        // this screen with RESULT_OK.
        startActivityForResult(new Intent(this, RegisterActivity.class), 1);
    }

    // 打开忘记密码
    private void openForgetPwd() {
        // Started without a result, so leaving the reset screen just returns here for a normal
        // sign-in.
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    // 登录
    private void login() {
        final String phone = phoneView.getInputValue();
        final String pwd = pwdView.getInputValue();

        // The phone is checked first, so with both fields empty only the phone tip appears; each
        // failed check returns before any request is built.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showRes(activity, R.string.tip_phone_is_empty);
            return ;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showRes(activity, R.string.tip_pwd_is_empty);
            return ;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "user_binding_phone", phone);
        // The password goes into the map through StatusBarUtil.encodePassword, while the phone
        // goes in as typed.
        RequestParams.putParam(params, "user_password", StatusBarUtil.encodePassword(pwd));
        new RequestContainer.LoginRequest() {
            // There is one dialog per request object, shown in onStart and dismissed in both
            // onComplete and onFinish, so it closes whichever end callback the request fires.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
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
            public void onSuccess(LoginInfo loginInfo) {
                // A null payload leaves the screen open and sets no result.
                if (loginInfo == null) {
                    return;
                }
                String token = loginInfo.token;
                // The token is stored only when present, but the screen still finishes with
                // RESULT_OK when it is null.
                if (token != null) {
                    TokenManager.getInstance().saveToken(activity, token);
                }
                finishWithResult();
            }
        }.request(activity, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 (the registration screen) with RESULT_OK counts; any other code or a
        // cancelled registration keeps the login form open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    // 返回成功
    private void finishWithResult() {
        // The result must be set before finish so the caller's onActivityResult receives
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
