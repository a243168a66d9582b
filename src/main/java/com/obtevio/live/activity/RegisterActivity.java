/*
 * Drives a paid sign-up screen: the user fills in phone, verification code, password, name,
 * identity, Alipay account and an optional invite code, then picks Alipay or WeChat to pay. On
 * creation it registers a receiver for WeChat pay results and fetches the price shown in the pay
 * tip. initView wires each input to a listener that re-validates it on every change, and the two
 * pay buttons call submitRegister with a pay type of 0 or 1. A successful register response stores
 * userId and starts the chosen payment. On Alipay success, or on the WeChat success broadcast,
 * finishRegistration calls the server with that userId, saves the returned token and closes the
 * screen with RESULT_OK.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.RegisterInfo;
import com.obtevio.live.info.RegisterPayInfo;
import com.obtevio.live.info.RegisterPaySuccessInfo;
import com.obtevio.live.info.WechatPayInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.TokenManager;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.RegisterItemView;
import com.obtevio.live.view.RegisterVerifyCodeItemView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{

    private InputMethodManager inputMethodManager;
    private RegisterVerifyCodeItemView verifyCodeItem;
    private RegisterItemView phoneItem;
    private RegisterItemView passwordItem;
    private RegisterItemView confirmPasswordItem;
    private RegisterItemView inviteCodeItem;
    private RegisterItemView realNameItem;
    private RegisterItemView identityItem;
    private RegisterItemView aliAccountItem;
    private TextView payTipText;
    /**
     * Created during construction, which happens on the main thread, so it posts to the main
     * looper; startAliPay relies on this to bring the payment result back from its worker thread
     * to the UI.
     */
    private Handler handler = new Handler();
    /**
     * Set only by a successful register response and read by finishRegistration, which does
     * nothing while it is null, so a pay-success signal arriving before registration has succeeded
     * is ignored.
     */
    private String userId;
    /**
     * Carries the WeChat leg of the flow: the WeChat pay request sent in startWechatPay returns
     * nothing here, and completion is signalled by this broadcast instead.
     */
    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null){
                return;
            }
            String action = intent.getAction();
            if(action == null){
                return;
            }
            // Only the success action leads anywhere; every other action that reaches the receiver
            // falls through with no effect.
            if(action.equals("action_register_wx_pay_success")){
                finishRegistration();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_register_wx_pay_success");
        filter.addAction("action_register_wx_pay_failed");
        // From API 33 a dynamically registered receiver has to declare whether it is exported, and
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(registerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            // On older versions the permission argument does the limiting: only senders holding
            // this package-scoped permission can deliver to the receiver.
            registerReceiver(registerReceiver, filter, getPackageName() + ".permission.REGISTER_PAY_RESULT", null);
        }
        // The price request is sent once per creation, and its result only updates payTipText.
        loadPayInfo();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate and has to be unregistered here, or the activity
        // leaks through it after it is destroyed.
        if(registerReceiver != null){
            unregisterReceiver(registerReceiver);
        }
    }


    @Override
    protected void initView() {
        setContentView(R.layout.register_activity);
        RelativeLayout layout = findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.register);
        BackView backView = findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                RegisterActivity.this.onBackPressed();
            }
        });

        RelativeLayout layout1 = findViewById(R.id.layout_1);
        AutoLayout.with(layout1).setPadding(0, 100, 0,100);
        // Tapping the outer layout closes the soft keyboard; phoneItem's window token is used
        // because any view attached to this window is enough for hideSoftInputFromWindow.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(phoneItem.getWindowToken(), 0);
            }
        });
        RelativeLayout layout2 = findViewById(R.id.layout_2);
        AutoLayout.with(layout2).setWidth(1500).setMarginTop(80).setPadding(30, 120, 30, 30);

        phoneItem = findViewById(R.id.view_phone);
        AutoLayout.with(phoneItem).setMarginTop(50).setMarginLeft(30);
        phoneItem.setItemName(R.string.register_phone);
        phoneItem.setItemTip(R.string.register_phone_hint);
        phoneItem.setInputType(InputType.TYPE_CLASS_PHONE);
        // Runs on each edit, so the tip always shows the first rule the current text breaks: the
        // empty check comes first, then the phone-format check.
        phoneItem.setOnRegisterItemViewListener(new RegisterItemView.ItemInputListener() {
            @Override
            public void onInputChanged(String content) {
                if (TextUtils.isEmpty(content)) {
                    phoneItem.showError();
                    phoneItem.setItemTip(R.string.tip_phone_is_empty);
                } else if (StatusBarUtil.isPhoneIllegal(content)) {
                    phoneItem.showError();
                    phoneItem.setItemTip(R.string.tip_phone_is_illegal);
                } else {
                    phoneItem.showWarning();
                    phoneItem.setItemTip(R.string.register_phone_hint);
                }
            }
        });

        verifyCodeItem = findViewById(R.id.view_verify_code);
        AutoLayout.with(verifyCodeItem).setMarginTop(30).setMarginLeft(30);
        verifyCodeItem.setItemName(R.string.register_verify_code);
        verifyCodeItem.setItemTip(R.string.register_verify_code_hint);
        verifyCodeItem.setItemBtn(R.string.register_send_verify_code);
        verifyCodeItem.setOnRegisterVerifyCodeItemViewListener(new RegisterVerifyCodeItemView.VerifyCodeItemListener() {
            @Override
            public void onSendClick() {
                // The phone is re-checked here because the field may never have been edited, in
                // which case its change listener never ran and no error is showing yet.
                String content = phoneItem.getItemInputContent();
                if((content == null || content.length() == 0)){
                    phoneItem.showError();
                    phoneItem.setItemTip(R.string.tip_phone_is_empty);
                }else if(StatusBarUtil.isPhoneIllegal(content)){
                    phoneItem.showError();
                    phoneItem.setItemTip(R.string.tip_phone_is_illegal);
                }else{
                    // A code is requested only for a phone number that passed both checks, and the
                    // same number must later be sent with that code in submitRegister.
                    sendVerifyCode(content);
                }
            }
            @Override
            public void onInputChanged(String content) {
                if (TextUtils.isEmpty(content)) {
                    verifyCodeItem.showError();
                    verifyCodeItem.setItemTip(R.string.tip_verify_code_is_empty);
                } else {
                    verifyCodeItem.showWarning();
                    verifyCodeItem.setItemTip(R.string.register_verify_code_hint);
                }
            }
        });

        passwordItem = findViewById(R.id.view_pwd);
        AutoLayout.with(passwordItem).setMarginTop(30).setMarginLeft(30);
        passwordItem.setItemName(R.string.register_pwd);
        passwordItem.setItemTip(R.string.register_pwd_hint);
        passwordItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordItem.setOnRegisterItemViewListener(new RegisterItemView.ItemInputListener() {
            @Override
            public void onInputChanged(String content) {
                if (TextUtils.isEmpty(content)) {
                    passwordItem.showError();
                    passwordItem.setItemTip(R.string.tip_pwd_is_empty);
                } else if (content.length() < 6) {
                    passwordItem.showError();
                    passwordItem.setItemTip(R.string.tip_pwd_is_too_short);
                } else {
                    passwordItem.showWarning();
                    passwordItem.setItemTip(R.string.register_pwd_hint);
                }
            }
        });

        confirmPasswordItem = findViewById(R.id.view_confirm_pwd);
        AutoLayout.with(confirmPasswordItem).setMarginTop(30).setMarginLeft(30);
        confirmPasswordItem.setItemName(R.string.register_confirm_pwd);
        confirmPasswordItem.setItemTip(R.string.register_confirm_pwd_hint);
        confirmPasswordItem.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordItem.setOnRegisterItemViewListener(new RegisterItemView.ItemInputListener() {
            @Override
            public void onInputChanged(String content) {
                if (TextUtils.isEmpty(content)) {
                    confirmPasswordItem.showError();
                    confirmPasswordItem.setItemTip(R.string.tip_pwd_is_empty);
                } else if (content.length() < 6) {
                    confirmPasswordItem.showError();
                    confirmPasswordItem.setItemTip(R.string.tip_pwd_is_too_short);
                } else if (!content.equals(passwordItem.getItemInputContent())) {
                    confirmPasswordItem.showError();
                    confirmPasswordItem.setItemTip(R.string.tip_pwd_is_not_same);
                } else {
                    confirmPasswordItem.showWarning();
                    confirmPasswordItem.setItemTip(R.string.register_confirm_pwd_hint);
                }
            }
        });

        inviteCodeItem = findViewById(R.id.view_invite_code);
        AutoLayout.with(inviteCodeItem).setMarginTop(30).setMarginLeft(30);
        inviteCodeItem.setItemName(R.string.register_invite_code);
        inviteCodeItem.setItemTip(R.string.register_invite_code_hint);
        // The invite code is the only optional field, so it shows a hint instead of an error tip
        // and submitRegister never validates it.
        inviteCodeItem.setItemHint("（选填）");
        inviteCodeItem.showHint();
        // The hint stays visible only while the field is empty and is hidden as soon as any text
        // is typed.
        inviteCodeItem.setOnRegisterItemViewListener(new RegisterItemView.ItemInputListener() {
            @Override
            public void onInputChanged(String content) {
                if(TextUtils.isEmpty(content)){
                    inviteCodeItem.showHint();
                }else{
                    inviteCodeItem.hideHint();
                }
            }
        });

        realNameItem = findViewById(R.id.view_real_name);
        AutoLayout.with(realNameItem).setMarginTop(30).setMarginLeft(30);
        realNameItem.setItemName(R.string.register_name);
        realNameItem.setItemTip(R.string.register_name_hint);
        realNameItem.setOnRegisterItemViewListener(new RegisterItemView.ItemInputListener() {
            @Override
            public void onInputChanged(String content) {
                if(TextUtils.isEmpty(content)){
                    realNameItem.showError();
                    realNameItem.setItemTip(R.string.tip_name_is_empty);
                }else{
                    realNameItem.showWarning();
                    realNameItem.setItemTip(R.string.register_name_hint);
                }
            }
        });

        identityItem = findViewById(R.id.view_identity);
        AutoLayout.with(identityItem).setMarginTop(30).setMarginLeft(30);
        identityItem.setItemName(R.string.register_identity);
        identityItem.setItemTip(R.string.register_identity_hint);
        identityItem.setOnRegisterItemViewListener(new RegisterItemView.ItemInputListener() {
            @Override
            public void onInputChanged(String content) {
                if(TextUtils.isEmpty(content)){
                    identityItem.showError();
                    identityItem.setItemTip(R.string.tip_identify_is_empty);
                }else{
                    identityItem.showWarning();
                    identityItem.setItemTip(R.string.register_identity_hint);
                }
            }
        });

        aliAccountItem = findViewById(R.id.view_ali_account);
        AutoLayout.with(aliAccountItem).setMarginTop(30).setMarginLeft(30);
        aliAccountItem.setItemName(R.string.register_ali_account);
        aliAccountItem.setItemTip(R.string.register_ali_account_hint);
        aliAccountItem.setOnRegisterItemViewListener(new RegisterItemView.ItemInputListener() {
            @Override
            public void onInputChanged(String content) {
                if(TextUtils.isEmpty(content)){
                    aliAccountItem.showError();
                    aliAccountItem.setItemTip(R.string.tip_ali_account_is_empty);
                }else{
                    aliAccountItem.showWarning();
                    aliAccountItem.setItemTip(R.string.register_ali_account_hint);
                }
            }
        });


        payTipText = findViewById(R.id.text_pay_tip);
        AutoLayout.with(payTipText).setHeight(100).setMarginTop(30).setMarginLeft(30).setMarginRight(30).setTextSize(50.0F);

        LinearLayout layout3 = findViewById(R.id.layout_pay_btn);
        AutoLayout.with(layout3).setHeight(240);

        ImageView aliBtn = findViewById(R.id.image_ali);
        AutoLayout.with(aliBtn).setWidth(120).setHeight(120);
        ImageLoader.loadResourceRounded(aliBtn, R.drawable.ali_icon);
        aliBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Pay type 0 selects Alipay: it is sent to the server as pay_mode, and the success
                // callback uses it to start startAliPay.
                submitRegister(0);
            }
        });

        ImageView wxBtn = findViewById(R.id.image_wechat);
        AutoLayout.with(wxBtn).setWidth(120).setHeight(120).setMarginLeft(120);
        ImageLoader.loadResourceRounded(wxBtn, R.drawable.wechat_icon);
        wxBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Pay type 1 selects WeChat and leads to startWechatPay; any other value would
                // register the user but start no payment.
                submitRegister(1);
            }
        });

        RelativeLayout titleLayout = findViewById(R.id.layout_title);
        AutoLayout.with(titleLayout).setWidth(837).setHeight(212);
        ImageLoader.loadResource(titleLayout, R.drawable.register_title);
        TextView titleText = findViewById(R.id.text_title);
        AutoLayout.with(titleText).setMarginTop(30).setTextSize(56.0F);
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode(String phone){
        // Only the phone number is added to the common parameters built by
        // RequestParams.createParams.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "user_binding_phone", phone);
        new RequestContainer.BindRequest(){
             private LoadingDialog loadingDialog = new LoadingDialog(activity);
             @Override
             public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }
            @Override
            public void onSuccess(Object result){
            }
            // The countdown is started in onComplete and onFinish, not in onSuccess, so it does
            // not depend on the result body; the dialog is dismissed in both because either one
            // may be the callback that closes the request.
            @Override
            public void onComplete() {
                loadingDialog.dismiss();
                verifyCodeItem.startCountDown();
            }
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                verifyCodeItem.startCountDown();
            }
        }.request(activity, params);
    }

    /**
     * 充值信息
     */
    private void loadPayInfo(){
        // Sends only the common parameters; the response supplies the registration price.
        Map<String, String> params = RequestParams.createParams(activity);
        new RequestContainer.RegisterPayRequest(){
            @Override
            public void onSuccess(RegisterPayInfo result){
                if(result == null){
                    return;
                }
                // The price is placed into the register_pay_type_tip format string; a null result
                // leaves the tip unchanged.
                payTipText.setText(getResources().getString(R.string.register_pay_type_tip, result.price));
            }
            @Override
            public void onStart(){
            }
            @Override
            public void onComplete() {
            }
            @Override
            public void onFinish() {
            }
        }.request(activity, params);
    }


    /**
     * Validates every required field in a fixed order and stops at the first failure with a toast,
     * so the user sees one problem at a time. For example, an empty verification code together
     * with a short password reports only the missing code.
     */
    private void submitRegister(int payType){
        String phone = phoneItem.getItemInputContent();
        String verifyCode = verifyCodeItem.getItemInputContent();
        String password = passwordItem.getItemInputContent();
        String confirmPassword = confirmPasswordItem.getItemInputContent();
        String realName = realNameItem.getItemInputContent();
        String identify = identityItem.getItemInputContent();
        String inviteCode = inviteCodeItem.getItemInputContent();
        String aliAccount = aliAccountItem.getItemInputContent();

        if(TextUtils.isEmpty(phone)){
            ToastUtils.showRes(activity, R.string.tip_phone_is_empty);
            return;
        }else if(StatusBarUtil.isPhoneIllegal(phone)){
            ToastUtils.showRes(activity, R.string.tip_phone_is_illegal);
            return;
        }else if(TextUtils.isEmpty(verifyCode)){
            ToastUtils.showRes(activity, R.string.tip_verify_code_is_empty);
            return;
        }else if(TextUtils.isEmpty(password)){
            ToastUtils.showRes(activity, R.string.tip_pwd_is_empty);
            return;
        }else if(password.length() < 6){
            ToastUtils.showRes(activity, R.string.tip_pwd_is_too_short);
            return;
        }else if(!password.equals(confirmPassword)){
            ToastUtils.showRes(activity, R.string.tip_pwd_is_not_same);
            return;
        }else if(TextUtils.isEmpty(realName)){
            ToastUtils.showRes(activity, R.string.tip_name_is_empty);
            return;
        }else if(TextUtils.isEmpty(identify)){
            ToastUtils.showRes(activity, R.string.tip_identify_is_empty);
            return;
        }else if(TextUtils.isEmpty(aliAccount)){
            ToastUtils.showRes(activity, R.string.tip_ali_account_is_empty);
            return;
        }
        // The request is built only after every check has passed; the invite code goes in as it
        // was typed, even when empty.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "user_binding_phone", phone);
        RequestParams.putParam(params, "auth_code", verifyCode);
        // The password is sent only after passing through StatusBarUtil.encryptPassword;
        // confirmPassword is used for the local comparison and is not sent.
        RequestParams.putParam(params, "user_password", StatusBarUtil.encryptPassword(password));
        RequestParams.putParam(params, "user_real_name", realName);
        RequestParams.putParam(params, "identity_card", identify);
        // The server receives the same 0 or 1 that decides, in onSuccess, which payment client
        // starts, so the payment data it returns should match the chosen method.
        RequestParams.putParam(params, "pay_mode", payType);
        RequestParams.putParam(params, "alipay_account", aliAccount);
        RequestParams.putParam(params, "parent_invite_code", inviteCode);
        new RequestContainer.RegisterRequest(){
            private LoadingDialog loadingDialog = new LoadingDialog(activity);
            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }
            @Override
            public void onSuccess(RegisterInfo result){
                if(result == null){
                    return;
                }
                // userId has to be stored before either payment starts, because finishRegistration
                // reads it when the payment result comes back.
                userId = result.user_id;
                // payType is the parameter captured by this anonymous callback, so the branch
                // follows the button that was tapped and not the current state of the form.
                if(payType == 0){
                    String info = result.payInfo;
                    startAliPay(info);
                }else if(payType == 1){
                    startWechatPay(result);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        }.request(activity, params);
    }

    /**
     * A null payInfo means there is nothing to pay, so no thread is started and the user gets no
     * message.
     */
    private void startAliPay(final String info){
        if(info == null){
            return;
        }
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a separate thread and
        // must not be called on the main thread.
        new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // The second argument asks the Alipay SDK to show its loading indicator while it
                // works.
                final Map<String, String> result = alipay.payV2(info, true);
                // Toasts and the follow-up request touch the UI, so the result is posted back
                // through handler to the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(result == null){
                            ToastUtils.showRes(activity, R.string.tip_network_is_down);
                            return;
                        }
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            // The Map is wrapped in a JSONObject so getInt can parse the status
                            // string. A missing or non-numeric status throws and is shown as a
                            // toast by the catch block.
                            int resultStatus = resultJson.getInt("resultStatus");
                            // 9000 表示支付成功
                            if(resultStatus == 9000){
                                finishRegistration();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(activity, e.getMessage());
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Reached from two places: the Alipay result in startAliPay and the WeChat success broadcast
     * in registerReceiver. Either way it tells the server that payment finished for userId.
     */
    private void finishRegistration(){
        if(userId == null){
            return;
        }
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "user_id", userId);
        new RequestContainer.RegisterPaySuccessRequest(){
            private LoadingDialog loadingDialog = new LoadingDialog(activity);
            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }
            @Override
            public void onSuccess(RegisterPaySuccessInfo result){
                if(result == null){
                    return;
                }
                String token = result.user_token;
                // A missing token still closes the screen with RESULT_OK; only the saving step is
                // skipped.
                if(token != null){
                    TokenManager.getInstance().saveToken(activity, token);
                }
                // The result is set before finish so the calling activity receives RESULT_OK when
                // this one closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }
        }.request(activity, params);
    }

    /**
     * info is never null here because the register success callback returns early on a null
     * result, but its wxMap can still be absent, which is handled next.
     */
    private void startWechatPay(RegisterInfo info){
        final WechatPayInfo wechatInfo = info.wxMap;
        if(wechatInfo == null){
            return;
        }
        // Builds and sends the WeChat pay request on a separate thread. The outcome is not
        // returned here and arrives later through the success broadcast that registerReceiver
        // listens for.
        new Thread(){
            @Override
            public void run(){
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq request = new PayReq();
                // The PayReq fields are filled directly from the server's wxMap; the client only
                // adds the fixed package value and the app id, and the same id is used to create
                // and register the API.
                request.packageValue = "Sign=WXPay";
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = wechatInfo.partnerid;
                request.prepayId = wechatInfo.prepayid;
                request.nonceStr = wechatInfo.noncestr;
                request.timeStamp = wechatInfo.timestamp;
                request.sign = wechatInfo.sign;
                // AppConfig.value is set before sendReq, so any code that reads it while handling
                // the WeChat response sees "Register".
                AppConfig.value = "Register";
                api.sendReq(request);
            }
        }.start();
    }

}
