/*
 * Resets a forgotten password through two server calls: one asks for a verification code for a
 * phone number, and the other sends the phone, the code and the new password. Before each call the
 * input is checked here, and the first failing rule shows a toast and nothing is sent. The verify
 * field's countdown starts once the code request ends. A successful reset stores any returned user
 * token through TokenManager and closes the screen. The activity and resourceHelper used
 * throughout come from BaseActivity.
 */
package com.obtevio.live.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.ForgetPwdInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.util.TokenManager;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.ForgetPwdItemView;
import com.obtevio.live.view.ForgetPwdVerifyBtnView;
import com.obtevio.live.view.ForgetPwdVerifyView;

import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {

    private ForgetPwdItemView phoneItem ;
    private ForgetPwdVerifyView verifyItem ;
    private ForgetPwdItemView pwdItem ;
    private ForgetPwdItemView confirmPwdItem ;

    @Override
    protected void initView() {
        setContentView(R.layout.forget_pwd_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout) ;
        ImageLoader.loadResource(layout,R.drawable.forget_pwd);

        BackView backView = (BackView) findViewById(R.id.view_back) ;
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.layout_content) ;
        resourceHelper.setView(contentLayout).setWidth(1021).setHeight(830) ;
        ImageLoader.loadResource(contentLayout,R.drawable.forget_pwd_area);

        phoneItem = (ForgetPwdItemView) findViewById(R.id.view_phone) ;
        resourceHelper.setView(phoneItem).setTopMargin(50) ;
        phoneItem.setKey(R.string.forget_pwd_phone);
        // Phone keyboard for the number; the two password fields below use a masked text input
        // type.
        phoneItem.setInputType(InputType.TYPE_CLASS_PHONE);

        verifyItem = (ForgetPwdVerifyView) findViewById(R.id.view_verify) ;
        resourceHelper.setView(verifyItem).setTopMargin(30) ;
        verifyItem.setKey(R.string.forget_verify_code);
        verifyItem.setOnVerifyBtnClickListener(new ForgetPwdVerifyBtnView.VerifyBtnClickListener() {
            @Override
            public void onVerifyBtnClick() {
                // Uses the same phone checks as submitResetPwd, so an empty or invalid number
                // never triggers a code request.
                String phone = phoneItem.getInputValue() ;
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showRes(activity,R.string.tip_phone_is_empty);
                } else if(StatusBarUtil.isPhoneInvalid(phone)){
                    ToastUtils.showRes(activity,R.string.tip_phone_is_illegal);
                } else{
                    requestVerifyCode(phone);
                }
            }
        });

        pwdItem = (ForgetPwdItemView) findViewById(R.id.view_pwd) ;
        resourceHelper.setView(pwdItem).setTopMargin(30) ;
        pwdItem.setKey(R.string.forget_pwd_new_pwd);
        pwdItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        confirmPwdItem = (ForgetPwdItemView) findViewById(R.id.view_confirm_pwd) ;
        resourceHelper.setView(confirmPwdItem).setTopMargin(30) ;
        confirmPwdItem.setKey(R.string.forget_pwd_confirm_new_pwd);
        confirmPwdItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        TextView doneText = (TextView) findViewById(R.id.text_done) ;
        resourceHelper.setView(doneText)
                .setWidth(300).setHeight(100).setTopMargin(50).setTextSize2(58.0F) ;
        ImageLoader.loadResource(doneText,R.drawable.forget_pwd_done);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResetPwd();
            }
        });
    }

    /**
     * Sends only the phone, under user_binding_phone, on top of the params from
     * RequestParams.createParams; the response body is not used.
     */
    private void requestVerifyCode(String phone){
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "user_binding_phone", phone);

        RequestContainer.BindRequest request = new RequestContainer.BindRequest(){
            private LoadingDialog loadingDialog = new LoadingDialog(activity) ;
            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                // The countdown starts from onComplete and from onFinish rather than from
                // onSuccess, which is empty.
                verifyItem.startCountDown();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                verifyItem.startCountDown();
            }

            @Override
            public void onSuccess(Object result) {

            }
        };

        request.request(activity,params);
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, invalid phone, empty code,
     * empty password, password under 6 characters, then a mismatched confirmation. For example,
     * the password "abc12" fails as too short before the confirmation is compared.
     */
    private void submitResetPwd(){
        String phone = phoneItem.getInputValue() ;
        String verify = verifyItem.getInputValue() ;
        String pwd = pwdItem.getInputValue() ;
        String confirmPwd = confirmPwdItem.getInputValue() ;
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showRes(activity, R.string.tip_phone_is_empty);
        }else if(StatusBarUtil.isPhoneInvalid(phone)){
            ToastUtils.showRes(activity,R.string.tip_phone_is_illegal);
        }else if(TextUtils.isEmpty(verify)){
            ToastUtils.showRes(activity,R.string.tip_verify_code_is_empty);
        }else if(TextUtils.isEmpty(pwd)){
            ToastUtils.showRes(activity,R.string.tip_pwd_is_empty);
        }else if(pwd.length()<6){
            ToastUtils.showRes(activity,R.string.tip_pwd_is_too_short);
        }else if(!pwd.equals(confirmPwd)){
            ToastUtils.showRes(activity,R.string.tip_pwd_is_not_same);
        }else{
            Map<String, String> params = RequestParams.createParams(activity);
            RequestParams.putParam(params, "user_binding_phone", phone);
            // Only the password goes through StatusBarUtil.encryptPassword; the phone and the code
            // are sent as typed.
            RequestParams.putParam(params, "user_password", StatusBarUtil.encryptPassword(pwd));
            RequestParams.putParam(params, "auth_code", verify);
            RequestContainer.ForgetPwdRequest request = new RequestContainer.ForgetPwdRequest() {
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
                public void onSuccess(ForgetPwdInfo info) {
                    // A null result leaves the screen open and shows no message.
                    if (info == null) {
                        return;
                    }
                    // The token is saved only when the server returns one, and the screen closes
                    // in both cases.
                    if (info.user_token != null) {
                        TokenManager.getInstance().saveToken(activity, info.user_token);
                    }
                    finish();
                }
            };

            request.request(activity, params);
        }
    }
}
