/*
 * Builds the account login panel of the service center: a titled card with account, password and
 * verification code fields plus login, register and forgot-password actions, all sized through
 * DensityViewBuilder. Three actions reach the LoginAccountListener: a tap on the card itself and
 * on the phone-login switch, each delayed by 100 ms through the Handler, and the register link,
 * reported at once. The field contents are not read here.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;

/**
 * 服务中心登录账户View
 */
public class ServiceLoginAccountView extends RelativeLayout {

    private Context context;
    private LoginAccountListener listener;

    private DensityViewBuilder layoutHelper;
    private Handler handler;

    /**
     * With only a Context constructor the view is created in code; inflating it from a layout file
     * needs a constructor taking an AttributeSet.
     */
    public ServiceLoginAccountView(Context context) {
        super(context);
        this.context = context;
        this.layoutHelper = new DensityViewBuilder(context);
        this.handler = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.service_login_account_view, this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        layoutHelper.setView(layout).setWidth(970).setHeight(712);
        ImageLoader.loadResource(layout, R.drawable.service_login);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up when the delayed runnable runs, 100 ms after the tap.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onContainerClick();
                        }
                    }
                }, 100);
            }
        });

        // login title
        RelativeLayout layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
        layoutHelper.setView(layoutTitle).setWidth(970).setHeight(113);
        ImageLoader.loadResource(layoutTitle, R.drawable.service_login_account_title);
        TextView textAccount = (TextView) findViewById(R.id.text_account);
        layoutHelper.setView(textAccount).setLeftMargin(50).setTextSize2(50);
        TextView textPhone = (TextView) findViewById(R.id.text_phone);
        layoutHelper.setView(textPhone).setLeftMargin(400).setTextSize2(40);
        // Same 100 ms delay as the card tap.
        textPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPhoneLoginClick();
                        }
                    }
                }, 100);
            }
        });

        EditText accountView = (EditText) findViewById(R.id.edit_account);
        // Account and password fields share size and padding; the code field below is half as
        // wide, 400 against 800.
        layoutHelper.setView(accountView).setWidth(800).setHeight(80).setTopMargin(20).setPadding(20, 0, 20, 0).setTextSize2(32);
        EditText pwdView = (EditText) findViewById(R.id.edit_pwd);
        layoutHelper.setView(pwdView).setWidth(800).setHeight(80).setTopMargin(20).setPadding(20, 0, 20, 0).setTextSize2(32);
        EditText pinView = (EditText) findViewById(R.id.edit_verify_code);
        layoutHelper.setView(pinView).setWidth(400).setHeight(80).setTopMargin(20).setPadding(20, 0, 20, 0).setTextSize2(32);
        TextView textPicPin = (TextView) findViewById(R.id.text_pic_verify_code);
        layoutHelper.setView(textPicPin).setWidth(320).setHeight(80).setTopMargin(20).setTextSize2(32);
        // A null listener still makes the view clickable, so taps here are consumed without action
        // and do not trigger the click set on the view they sit in; the same holds for the login
        // and forgot-password views.
        textPicPin.setOnClickListener(null);
        TextView textLogin = (TextView) findViewById(R.id.text_login);
        layoutHelper.setView(textLogin).setWidth(500).setHeight(100).setTopMargin(20).setTextSize2(40);
        textLogin.setOnClickListener(null);
        TextView textRegister = (TextView) findViewById(R.id.text_register);
        layoutHelper.setView(textRegister).setBottomMargin(10).setLeftMargin(20).setTextSize2(40);
        // Unlike the other two callbacks this one is not delayed.
        textRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRegisterClick();
                }
            }
        });
        TextView textForgetPwd = (TextView) findViewById(R.id.text_forget_pwd);
        layoutHelper.setView(textForgetPwd).setBottomMargin(10).setRightMargin(20).setTextSize2(40);
        textForgetPwd.setOnClickListener(null);
    }

    public void setOnServiceLoginAccountViewListener(LoginAccountListener listener) {
        this.listener = listener;
    }

    public interface LoginAccountListener {
        void onContainerClick();

        void onRegisterClick();

        void onPhoneLoginClick();
    }
}
