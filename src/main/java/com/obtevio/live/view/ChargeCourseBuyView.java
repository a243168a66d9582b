/*
 * Shows a course purchase panel where the user picks a group or single purchase and a WeChat or
 * Alipay payment, then places the order and hands off to the matching payment SDK. The two choices
 * live in buyType and payMode: the toggle listeners update them and the done button reads them.
 * submitGroupOrder and submitSingleOrder post courseId and payMode, store the returned order id,
 * and route to startAliPay or startWechatPay. An Alipay result with status 9000 leads to
 * queryOrderResult, which notifies the ChargeCourseBuyListener. show(Activity) must run before the
 * done button is used, because the requests, loading dialogs and SDK calls all take the stored
 * activity.
 */
package com.obtevio.live.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.WechatPayInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenViewBuilder;
import com.obtevio.live.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

public class ChargeCourseBuyView extends RelativeLayout {

    private ScreenViewBuilder scaleHelper;

    private ChargeCourseBuyListener listener;

    /**
     * context comes from the constructor and is used for inflation and request params; activity is
     * only set in show(), so it stays null until then.
     */
    private Context context;
    private Activity activity;

    /**
     * courseId is set from outside and sent with either order; orderId is filled from the order
     * response and later sent by queryOrderResult.
     */
    private int courseId;
    private int orderId;

    /**
     * 1 selects WeChat and 0 selects Alipay, matching the default selection of wxPayType below;
     * the order is sent with this value and its response is routed by it.
     */
    private int payMode = 1;

    private ChargeCourseBuyBtnView groupBtn;
    private ChargeCourseBuyBtnView singleBtn;

    private PayTypeView wxPayType;
    private PayTypeView aliPayType;

    /**
     * 0 is the group purchase and 1 the single purchase; the default of 0 matches groupBtn being
     * selected at startup.
     */
    private int buyType;

    /**
     * Created on the constructing thread, so posted work runs on that thread's looper; startAliPay
     * uses it to return from its worker thread.
     */
    private Handler handler;

    public ChargeCourseBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scaleHelper = new ScreenViewBuilder(context);
        this.handler = new Handler();
        initView();
    }

    private void initView() {
        View viewRoot = LayoutInflater.from(context).inflate(R.layout.charge_course_buy_view, this);

        RelativeLayout layout = (RelativeLayout) viewRoot.findViewById(R.id.layout);
        // Passing null still marks the view clickable, so taps on the backdrop are consumed
        // instead of reaching views behind the panel.
        layout.setOnClickListener(null);

        ImageView imageBg = (ImageView) viewRoot.findViewById(R.id.image_bg);
        scaleHelper.setView(imageBg).setWidth(908).setHeight(730);
        ImageLoader.loadResource(imageBg, R.drawable.study_charge_course_buy_popup);
        imageBg.setOnClickListener(null);

        ImageView imageClose = (ImageView) viewRoot.findViewById(R.id.image_close);
        RelativeLayout.LayoutParams paramsClose = (RelativeLayout.LayoutParams) imageClose.getLayoutParams();
        // scaleToScreen turns the 76-pixel design size into screen pixels, for example 51 on a
        // 720-pixel-tall screen.
        paramsClose.width = scaleToScreen(76);
        paramsClose.height = scaleToScreen(76);
        imageClose.setLayoutParams(paramsClose);
        ImageLoader.loadResource(imageClose, R.drawable.study_charge_course_close);
        imageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        TextView textTitle = (TextView) viewRoot.findViewById(R.id.text_title);
        scaleHelper.setView(textTitle).setTextSize4(80);

        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) textTitle.getLayoutParams();
        paramsTitle.topMargin = scaleToScreen(200);
        textTitle.setLayoutParams(paramsTitle);

        LinearLayout layoutBtn = (LinearLayout) viewRoot.findViewById(R.id.layout_btn);
        RelativeLayout.LayoutParams paramsBtn = (RelativeLayout.LayoutParams) layoutBtn.getLayoutParams();
        paramsBtn.topMargin = scaleToScreen(50);
        layoutBtn.setLayoutParams(paramsBtn);

        groupBtn = (ChargeCourseBuyBtnView) viewRoot.findViewById(R.id.view_group);
        groupBtn.setName(R.string.study_charge_course_buy_group);
        // Group purchase is selected by default, in step with buyType starting at 0.
        groupBtn.setSelected(true);
        groupBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle writes buyType and flips both buttons so only the tapped one shows
                // as selected.
                buyType = 0;
                groupBtn.setSelected(true);
                singleBtn.setSelected(false);
            }
        });

        singleBtn = (ChargeCourseBuyBtnView) viewRoot.findViewById(R.id.view_single);
        scaleHelper.setView(singleBtn).setLeftMargin(10);
        singleBtn.setName(R.string.study_charge_course_buy_single);
        singleBtn.setSelected(false);
        singleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buyType = 1;
                singleBtn.setSelected(true);
                groupBtn.setSelected(false);
            }
        });

        LinearLayout layoutPayType = (LinearLayout) viewRoot.findViewById(R.id.layout_pay_type);
        RelativeLayout.LayoutParams paramsPayType = (RelativeLayout.LayoutParams) layoutPayType.getLayoutParams();
        paramsPayType.topMargin = scaleToScreen(30);
        layoutPayType.setLayoutParams(paramsPayType);

        wxPayType = (PayTypeView) viewRoot.findViewById(R.id.view_wx);
        // The codes passed to setPayType are the same values stored in payMode: 1 for WeChat, 0
        // for Alipay.
        wxPayType.setPayType(1);
        wxPayType.setSelected(true);
        wxPayType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payMode = 1;
                wxPayType.setSelected(true);
                aliPayType.setSelected(false);
            }
        });

        aliPayType = (PayTypeView) viewRoot.findViewById(R.id.view_ali);
        aliPayType.setPayType(0);
        aliPayType.setSelected(false);
        aliPayType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                payMode = 0;
                aliPayType.setSelected(true);
                wxPayType.setSelected(false);
            }
        });

        TextView textDone = (TextView) viewRoot.findViewById(R.id.text_done);
        RelativeLayout.LayoutParams paramsDone = (RelativeLayout.LayoutParams) textDone.getLayoutParams();
        paramsDone.width = scaleToScreen(274);
        paramsDone.height = scaleToScreen(97);
        paramsDone.topMargin = scaleToScreen(30);
        textDone.setLayoutParams(paramsDone);

        scaleHelper.setView(textDone).setTextSize4(40);
        ImageLoader.loadResource(textDone, R.drawable.study_charge_course_buy_done);
        textDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any buyType other than 0 or 1 does nothing; both branches send courseId and the
                // current payMode.
                if (buyType == 0) {
                    submitGroupOrder();
                } else if (buyType == 1) {
                    submitSingleOrder();
                }
            }
        });
    }

    public void show(Activity activity) {
        // Keeps the activity for later requests, loading dialogs and payment SDK calls.
        this.activity = activity;
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setGroupPrice(String price) {
        groupBtn.setPrice(price);
    }

    public void setSinglePrice(String price) {
        singleBtn.setPrice(price);
    }

    public void setOnChargeCourseBuyListener(ChargeCourseBuyListener listener) {
        this.listener = listener;
    }

    /**
     * isShown also requires every ancestor to be visible, so this returns false when a parent is
     * hidden even if this view is VISIBLE; it returns true only when it hid the panel.
     */
    public boolean hideIfShowing() {
        if (isShown()) {
            this.setVisibility(GONE);
            return true;
        }
        return false;
    }

    /**
     * Posts courseId and payMode through PayInfoRequest, showing a loading dialog while the
     * request runs.
     */
    private void submitGroupOrder() {
        Map<String, String> params = RequestParams.createParams(context);
        RequestParams.putParam(params, "courseId", courseId);
        RequestParams.putParam(params, "payMode", payMode);
        new CourseRequests.PayInfoRequest() {

            // Built from the stored activity when the request object is created, so show() must
            // have been called first.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                // Both completion callbacks dismiss the dialog, so it closes whichever of them the
                // request calls.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(PayInfo result) {
                // A null response ends quietly with no toast and no payment.
                if (result == null) {
                    return;
                }
                // Stored for queryOrderResult, which needs it after the payment returns.
                orderId = result.order_id;
                if (payMode == 0) {
                    startAliPay(result.payInfo);
                } else if (payMode == 1) {
                    startWechatPay(result);
                }
            }
        }.request(activity, params);
    }


    /**
     * Same flow as submitGroupOrder but through PayStatusRequest, with the same parameters and the
     * same response handling.
     */
    private void submitSingleOrder() {
        Map<String, String> params = RequestParams.createParams(context);
        RequestParams.putParam(params, "courseId", courseId);
        RequestParams.putParam(params, "payMode", payMode);
        new CourseRequests.PayStatusRequest() {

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
            public void onSuccess(PayInfo result) {
                if (result == null) {
                    return;
                }
                orderId = result.order_id;
                if (payMode == 0) {
                    startAliPay(result.payInfo);
                } else if (payMode == 1) {
                    startWechatPay(result);
                }
            }
        }.request(context, params);
    }

    /**
     * Runs the blocking Alipay payV2 call on a new thread, then hands the result map back through
     * handler to the thread that built the view.
     */
    private void startAliPay(final String payInfo) {
        // A null order string means nothing is launched.
        if (payInfo == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(activity);
                // Passing true asks the SDK to show its own loading UI while the payment runs.
                final Map<String, String> payResult = aliPay.payV2(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is reported as a network failure toast.
                        if (payResult == null) {
                            ToastUtils.showRes(activity, R.string.tip_network_is_down);
                            return;
                        }
                        try {
                            // The result map is wrapped as JSON so resultStatus can be read as an
                            // int; a missing or non-numeric status throws and its message is shown
                            // as a toast.
                            JSONObject result = new JSONObject(payResult);
                            // Only status 9000 triggers the order check; any other status returns
                            // without a message.
                            if (result.getInt("resultStatus") == 9000) {
                                queryOrderResult();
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
     * Builds a WeChat PayReq from the wxMap part of the order response and sends it from a new
     * thread; no result is handled here.
     */
    private void startWechatPay(PayInfo payInfo) {
        final WechatPayInfo wechatInfo = payInfo.wxMap;
        // Missing WeChat data means nothing is sent.
        if (wechatInfo == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // The same app id string is used to create the API, to register the app and to
                // fill the request.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
                api.registerApp("YOUR_WECHAT_APP_ID");

                PayReq req = new PayReq();
                // packageValue and appId are fixed here; partner, prepay id, nonce, timestamp and
                // sign all come from the server response.
                req.packageValue = "Sign=WXPay";
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = wechatInfo.partnerid;
                req.prepayId = wechatInfo.prepayid;
                req.nonceStr = wechatInfo.noncestr;
                req.timeStamp = wechatInfo.timestamp;
                req.sign = wechatInfo.sign;
                // A shared static value is written just before sendReq, so code that reads
                // AppConfig.value afterward sees this marker.
                AppConfig.value = "ChargeCourseDetail";
                api.sendReq(req);
            }
        }.start();
    }

    /**
     * Sends the stored orderId through CourseActionRequest and calls onPaySuccess on the listener,
     * if one is set, once the request succeeds; the result object is not examined and no loading
     * dialog is shown.
     */
    public void queryOrderResult() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "orderId", orderId);
        new CourseRequests.CourseActionRequest() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onPaySuccess();
                }
            }
        }.request(activity, params);
    }

    /**
     * Maps a design size to pixels by the ratio of screen height to 1080 and rounds half up: 76 on
     * a 1920-pixel-tall screen gives 76*1920/1080 = 135.1, plus 0.5 truncates to 135.
     */
    private int scaleToScreen(float dimen) {
        return (int) (dimen * getResources().getDisplayMetrics().heightPixels / 1080.0F + 0.5f);
    }

    /**
     * Implemented by the host to learn that the order check after an Alipay success has succeeded.
     */
    public interface ChargeCourseBuyListener {
        void onPaySuccess();
    }

}
