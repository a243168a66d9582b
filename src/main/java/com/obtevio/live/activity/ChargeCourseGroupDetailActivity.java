/*
 * Shows one group-buy course order and lets the user join it by paying, or share it. Every resume
 * fetches the group detail by spellId, fills the texts and images, starts a countdown to the
 * group's deadline, and then fetches share content for the same order. Joining opens a pay-type
 * dialog inside the container. The chosen mode requests a payment order and hands it to Alipay or
 * WeChat; a success reported by either calls completeOrder, which finishes the screen. The share
 * panel's callbacks all reuse the cached shareInfo, and groupDetail, shareInfo and orderId must be
 * filled by the loads before paying or sharing does anything.
 */
package com.obtevio.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.ChargeCourseShareInfo;
import com.obtevio.live.info.CommunityFriendInfo;
import com.obtevio.live.info.CourseGroupDetailInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.WechatPayInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ShareHelper;
import com.obtevio.live.util.SpaceActivityHolder;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.ChargeCourseGroupJoinSelectPayTypeDialog;
import com.obtevio.live.view.ChargeCourseShareView;
import com.obtevio.live.view.CommunityCreateGroupChatDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class ChargeCourseGroupDetailActivity extends BaseActivity implements ChargeCourseShareView.ShareListener {
    private TextView titleText;
    private TextView priceText;
    private TextView detailText;

    private ImageView courseImage;
    private TextView platformText;
    private ImageView portraitImage;

    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    /**
     * At most one timer runs: startCountDown cancels the previous one, which matters because the
     * detail is reloaded on every resume.
     */
    private CountDownTimer countDownTimer;

    private ChargeCourseShareView shareView;
    /**
     * Null until loadShareInfo succeeds; every share callback returns early while it is null.
     */
    private ChargeCourseShareInfo shareInfo;
    private ShareHelper shareHelper;

    private RelativeLayout container;
    /**
     * Created lazily on the first join click and then reused, so its listener is set only once.
     */
    private ChargeCourseGroupJoinSelectPayTypeDialog joinDialog;

    private PayResultReceiver payReceiver;
    /**
     * Created on the main thread in onCreate; it posts Alipay results back to that thread and
     * delays opening the space screen.
     */
    private Handler handler;
    /**
     * Taken from the payment response in startPay, not from groupDetail; completeOrder sends it,
     * so it stays 0 until a payment order has been created.
     */
    private int orderId;
    /**
     * Stays 0 when neither the extra nor the link query carries an id.
     */
    private int spellId;
    /**
     * Replaced on every load, including with null, so a failed or empty response disables paying
     * and share loading.
     */
    private CourseGroupDetailInfo groupDetail;

    /**
     * Set only when the id had to be looked for in the intent's data URI; it decides whether
     * leaving this screen reopens the space screen.
     */
    private boolean fromLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        shareHelper = new ShareHelper(activity);
        // Registered here and unregistered only in onDestroy, so the WeChat success broadcast
        // still reaches this screen while it is paused behind the WeChat app.
        registerPayReceiver();
        readIntent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.charge_course_group_detail_activity);

        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.my_course);

        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        titleText = (TextView) findViewById(R.id.text_title);
        ShareHelper.scale(titleText)
                .setTopMargin(30)
                .setTextSize(80.0F);

        RelativeLayout userLayout = (RelativeLayout) findViewById(R.id.layout_user);
        ShareHelper.scale(userLayout)
                .setWidth(218)
                .setHeight(520)
                .setRightMargin(50);
        ImageLoader.loadResource(userLayout, R.drawable.study_charge_course_group_detail_user);

        RelativeLayout portraitLayout = (RelativeLayout) findViewById(R.id.layout_portrait);
        ShareHelper.scale(portraitLayout)
                .setWidth(130)
                .setHeight(160)
                .setTopMargin(100);

        portraitImage = (ImageView) findViewById(R.id.image_portrait);
        ShareHelper.scale(portraitImage)
                .setWidth(130)
                .setHeight(130);
        ImageLoader.loadResourceCenterCrop(portraitImage, R.drawable.default_portrait);

        TextView masterText = (TextView) findViewById(R.id.text_master);
        ShareHelper.scale(masterText)
                .setWidth(100)
                .setHeight(50)
                .setTextSize(36.0F);

        ImageView join = (ImageView) findViewById(R.id.image_join);
        ShareHelper.scale(join)
                .setWidth(130)
                .setHeight(130)
                .setTopMargin(50);
        ImageLoader.loadResource(join, R.drawable.study_charge_course_join_group);
        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });

        RelativeLayout descLayout = (RelativeLayout) findViewById(R.id.layout_desc);
        ShareHelper.scale(descLayout)
                .setHeight(601)
                .setLeftMargin(150)
                .setRightMargin(50);
        ImageLoader.loadResource(descLayout, R.drawable.study_charge_course_group_detail_desc);

        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.view_scroll);
        ShareHelper.scale(scrollView)
                .setHeight(490)
                .setTopMargin(20);

        RelativeLayout detailLayout = (RelativeLayout) findViewById(R.id.layout_detail);
        ShareHelper.scale(detailLayout)
                .setLeftMargin(30)
                .setRightMargin(30);

        TextView detailTitleText = (TextView) findViewById(R.id.text_detail_title);
        ShareHelper.scale(detailTitleText)
                .setTextSize(60.0F);

        detailText = (TextView) findViewById(R.id.text_detail);
        ShareHelper.scale(detailText)
                .setTopMargin(10)
                .setTextSize(50.0F);

        priceText = (TextView) findViewById(R.id.text_price);
        ShareHelper.scale(priceText)
                .setLeftMargin(750)
                .setTextSize(60.0F);

        platformText = (TextView) findViewById(R.id.text_platform);
        ShareHelper.scale(platformText)
                .setLeftMargin(30)
                .setTextSize(30.0F);

        shareView = (ChargeCourseShareView) findViewById(R.id.view_share);
        // The activity itself receives the panel's clicks through the ShareListener methods
        // further down.
        shareView.setOnChargeCourseShareClickListener(this);

        ImageView share = (ImageView) findViewById(R.id.image_share);
        ShareHelper.scale(share)
                .setWidth(216)
                .setHeight(109)
                .setTopMargin(50)
                .setRightMargin(51);
        ImageLoader.loadResource(share, R.drawable.study_charge_course_group_detail_share);
        // Only reveals the panel; the content shared is whatever shareInfo holds when an option is
        // picked.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareView.setVisibility(View.VISIBLE);
            }
        });

        courseImage = (ImageView) findViewById(R.id.image_course);
        ShareHelper.scale(courseImage)
                .setWidth(400)
                .setHeight(225)
                .setBottomMargin(-100);

        RelativeLayout timeLayout = (RelativeLayout) findViewById(R.id.layout_time);
        ShareHelper.scale(timeLayout)
                .setLeftMargin(400);

        ImageView tip = (ImageView) findViewById(R.id.image_tip);
        ShareHelper.scale(tip)
                .setWidth(769)
                .setHeight(150);
        ImageLoader.loadResource(tip, R.drawable.study_charge_course_group_detail_tip);

        LinearLayout timeContentLayout = (LinearLayout) findViewById(R.id.layout_count_down);
        ShareHelper.scale(timeContentLayout)
                .setTopMargin(30)
                .setLeftMargin(10);

        hourText = (TextView) findViewById(R.id.text_hour);
        ShareHelper.scale(hourText)
                .setWidth(78)
                .setHeight(78)
                .setTextSize(40.0F);
        ImageLoader.loadResource(hourText, R.drawable.study_charge_course_group_detail_time);

        minuteText = (TextView) findViewById(R.id.text_min);
        ShareHelper.scale(minuteText)
                .setWidth(78)
                .setHeight(78)
                .setTextSize(40.0F);
        ImageLoader.loadResource(minuteText, R.drawable.study_charge_course_group_detail_time);

        secondText = (TextView) findViewById(R.id.text_sec);
        ShareHelper.scale(secondText)
                .setWidth(78)
                .setHeight(78)
                .setTextSize(40.0F);
        ImageLoader.loadResource(secondText, R.drawable.study_charge_course_group_detail_time);


        TextView colon1 = (TextView) findViewById(R.id.text_colon_1);
        ShareHelper.scale(colon1)
                .setHeight(78)
                .setTextSize(40.0F);

        TextView colon2 = (TextView) findViewById(R.id.text_colon_2);
        ShareHelper.scale(colon2)
                .setHeight(78)
                .setTextSize(40.0F);

        // Hosts the join dialog; it is made visible with the dialog and hidden when the dialog is
        // removed.
        container = (RelativeLayout) findViewById(R.id.layout_container);
    }

    @Override
    public void onBackPressed() {
        // Back closes overlays in order: first the share panel, then the join dialog, and only
        // then the screen itself.
        if (shareView.dismissIfShowing()) {
            return;
        }

        if (joinDialog != null && joinDialog.isShown()) {
            hideJoinDialog();
        } else {
            super.onBackPressed();

            // When the screen was opened from a link, leaving it may bring up the space screen, so
            // the user does not drop out of the app.
            if (fromLink) {
                openSpaceDelayed();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here restarts the countdown from the server's current time, for example after
        // returning from a payment app.
        loadGroupDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterPayReceiver();
        cancelCountDown();
    }

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_charge_group_detail_join_wx_pay_success");

        payReceiver = new PayResultReceiver();
        registerReceiver(payReceiver, intentFilter);
    }

    private void unregisterPayReceiver() {
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The extra takes priority; the link is read only when the extra is missing or 0.
        spellId = intent.getIntExtra("SpellId", 0);
        // opened from a link: the id comes as a query parameter
        if (spellId == 0 && intent.getData() != null) {
            // Set even when the query parameter is absent. For example, a link carrying SpellId=42
            // and no extra gives spellId 42 and fromLink true, while a link without the parameter
            // leaves spellId 0.
            fromLink = true;
            String spellIdStr = intent.getData().getQueryParameter("SpellId");
            if (spellIdStr != null) {
                spellId = Integer.parseInt(spellIdStr);
            }
        }
    }

    private void openSpaceDelayed() {
        // Opens the space screen only when the holder reports it invalid; the 300 ms delay lets
        // the back navigation run first.
        if (SpaceActivityHolder.getInstance().isActivityInvalid()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, SpaceActivity.class);
                    startActivity(intent);
                }
            }, 300);
        }
    }

    private void showJoinDialog() {
        if (joinDialog == null) {
            joinDialog = new ChargeCourseGroupJoinSelectPayTypeDialog(activity);
            joinDialog.setOnChargeCourseGroupJoinSelectPayTypeDialogListener(new ChargeCourseGroupJoinSelectPayTypeDialog.ChargeCourseGroupJoinPayTypeListener() {
                @Override
                public void onClose() {
                    hideJoinDialog();
                }

                @Override
                public void onDone(int payType) {
                    startPay(payType);
                }
            });
        }

        // The same dialog instance is added each time; hideJoinDialog removes every child of the
        // container, which frees it to be added again.
        container.addView(joinDialog);
        container.setVisibility(View.VISIBLE);
    }

    private void hideJoinDialog() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    private void loadGroupDetail() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "spellId", spellId);

        new CourseRequests.CourseGroupDetailRequest() {
            // Each request gets its own loading dialog, and either end callback dismisses it.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(CourseGroupDetailInfo info) {
                // Assigned before the null check, so a null response also clears the previous
                // detail.
                groupDetail = info;
                if (info == null) {
                    return;
                }

                if (info.course != null) {
                    titleText.setText(info.course.courseName);
                    platformText.setText(getResources().getString(R.string.study_charge_course_sourse,
                            info.course.eduName));
                    detailText.setText(info.course.courseComment);
                    priceText.setText(getResources().getString(R.string.study_charge_course_price,
                            info.course.spellPrice));

                    ImageLoader.loadUrlRounded(courseImage, info.course.coursePicture);
                }

                if (info.user != null) {
                    ImageLoader.loadUrlCenterCrop(portraitImage, info.user.user_head_portrait);
                }

                if (info.spell != null && info.course != null) {
                    // Remaining time = group order creation time + the course's group time window
                    // - the server's now, so the device clock plays no part. Example: created
                    // 1,000,000, window 7,200,000, now 2,000,000 gives 6,200,000 ms.
                    long totalTime = info.spell.orderCreateTime +
                            info.course.courseSpellTime - info.nowTime;
                    startCountDown(totalTime);
                }

                // Chained after the detail because the share request needs spell.orderId from it.
                loadShareInfo();
            }

        }.request(activity, params);
    }

    private void loadShareInfo() {
        // Without a group order there is nothing to share, and shareInfo keeps its previous value.
        if (groupDetail == null || groupDetail.spell == null) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "orderId", groupDetail.spell.orderId);
        RequestParams.putParam(params, "addr", "spell");

        new CourseRequests.ChargeCourseShareRequest() {
            @Override
            public void onSuccess(ChargeCourseShareInfo info) {
                // Only success stores anything; failures leave the share callbacks returning
                // early.
                shareInfo = info;
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

        }.request(activity, params);
    }

    private void startPay(final int payMode) {
        // Paying needs the loaded group order; before the detail arrives, a join click does
        // nothing.
        if (groupDetail == null || groupDetail.spell == null) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "orderId", groupDetail.spell.orderId);
        // The same mode goes to the server and picks the local branch below; any other value
        // creates the order and stores orderId but starts no payment.
        RequestParams.putParam(params, "payMode", payMode);

        new CourseRequests.PayOrderRequest() {
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                // A separate loading dialog with its own text covers the order request only, not
                // the payment app.
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(PayInfo info) {
                if (info == null) {
                    return;
                }

                orderId = info.order_id;
                // 0: Alipay, 1: WeChat Pay
                if (payMode == 0) {
                    payByAlipay(info.payInfo);
                } else if (payMode == 1) {
                    payByWechat(info);
                }
            }
        }.request(activity, params);
    }

    private void payByAlipay(final String orderInfo) {
        if (orderInfo == null) {
            return;
        }

        // payV2 blocks until the Alipay flow ends, so it must run off the main thread; its second
        // argument asks the SDK to show its own loading view.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                final Map<String, String> payMap = alipay.payV2(orderInfo, true);

                // The result is handled back on the main thread, because toasts and
                // completeOrder's request need it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payMap == null) {
                            ToastUtils.showRes(activity, R.string.tip_network_is_down);
                            return;
                        }

                        try {
                            JSONObject payJson = new JSONObject(payMap);
                            // getInt also accepts a numeric string. Only 9000 completes the order;
                            // any other status, such as a cancel, is ignored without a message.
                            int pay_code = payJson.getInt("resultStatus");

                            if (pay_code == 9000) {
                                completeOrder();
                            }
                        } catch (Exception e) {
                            // A missing or non-numeric resultStatus lands here and its message is
                            // shown as a toast.
                            e.printStackTrace();
                            ToastUtils.showMessage(activity, e.getMessage());
                        }
                    }
                });
            }
        };

        payThread.start();
    }

    private void payByWechat(PayInfo info) {
        // The WeChat fields come pre-signed from the server; the client only copies them into the
        // request.
        final WechatPayInfo wechatPayInfo = info.wxMap;

        if (wechatPayInfo == null) {
            return;
        }

        Thread payThread = new Thread() {
            @Override
            public void run() {
                // The same app id is used to create the API, to register it and in the request.
                IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
                msgApi.registerApp("YOUR_WECHAT_APP_ID");

                PayReq request = new PayReq();
                request.packageValue = "Sign=WXPay";
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = wechatPayInfo.partnerid;
                request.prepayId = wechatPayInfo.prepayid;
                request.nonceStr = wechatPayInfo.noncestr;
                request.timeStamp = wechatPayInfo.timestamp;
                request.sign = wechatPayInfo.sign;
                // remembers which screen started the WeChat payment
                AppConfig.value = "ChargeGroupDetailJoin";
                // Only hands the request to WeChat; the payment result comes back later as the
                // broadcast handled by PayResultReceiver, not here.
                msgApi.sendReq(request);
            }
        };

        payThread.start();
    }

    /**
     * Reached from two paths, Alipay's 9000 status and the WeChat success broadcast, and both rely
     * on orderId from the last startPay.
     */
    public void completeOrder() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "orderId", orderId);

        new CourseRequests.CourseActionRequest(){

            @Override
            public void onSuccess(Object result) {
                // Success closes the screen; the other callbacks are empty, so a failed request
                // shows nothing and leaves the screen open.
                finish();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }
        } .request(activity, params);
    }

    private void startCountDown(long millisInFuture) {
        cancelCountDown();
        // A deadline already passed starts no timer, and the time fields keep the text the layout
        // gives them.
        if (millisInFuture <= 0) {
            return;
        }

        // Ticking every 500 ms keeps the seconds field from skipping a value when ticks arrive
        // late.
        countDownTimer = new CountDownTimer(millisInFuture, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remainder into hours, minutes and seconds. Example: 6,200,000 gives 1
                // hour, a remainder of 2,600,000 gives 43 minutes, and 20,000 gives 20 seconds,
                // shown as 01:43:20.
                int hours = (int) (millisUntilFinished / (60 * 60 * 1000));
                millisUntilFinished = millisUntilFinished % (60 * 60 * 1000);
                int minutes = (int) (millisUntilFinished / (60 * 1000));
                millisUntilFinished = millisUntilFinished % (60 * 1000);
                int seconds = (int) (millisUntilFinished / 1000);

                String hourDes = "" + hours;
                // Values under 10 get one leading zero; hours are not capped, so 100 or more shows
                // three digits.
                hourDes = hours < 10 ? "0" + hourDes : hourDes;
                String minuteDes = "" + minutes;
                minuteDes = minutes < 10 ? "0" + minuteDes : minuteDes;
                String secondDes = "" + seconds;
                secondDes = seconds < 10 ? "0" + secondDes : secondDes;
                hourText.setText(hourDes);
                minuteText.setText(minuteDes);
                secondText.setText(secondDes);
            }

            @Override
            public void onFinish() {
                // When the group time window runs out, the screen closes itself.
                activity.finish();
            }
        };

        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field makes repeated calls harmless, as from startCountDown and
            // onDestroy.
            countDownTimer = null;
        }
    }

    @Override
    public void onWechatSpace() {
        // The panel is hidden first, even when there is nothing to share yet.
        shareView.setVisibility(View.GONE);

        if (shareHelper == null || shareInfo == null) {
            return;
        }

        String title = shareInfo.title;
        String detail = shareInfo.detail;
        String url = shareInfo.url;
        // Differs from onWechatFriend only in the helper call; both use the bundled logo drawable.
        shareHelper.shareWebpageTimeline(title, detail, url, R.drawable.share_logo);
    }

    @Override
    public void onWechatFriend() {
        shareView.setVisibility(View.GONE);

        if (shareHelper == null || shareInfo == null) {
            return;
        }

        String title = shareInfo.title;
        String detail = shareInfo.detail;
        String url = shareInfo.url;
        shareHelper.shareWebpage(title, detail, url, R.drawable.share_logo);
    }

    @Override
    public void onInviteSpace() {
        shareView.setVisibility(View.GONE);

        if (shareInfo == null) {
            return;
        }

        // The invitation goes to my space as a post: title, text and link, one a line.
        Map<String, RequestBody> body = RequestParams.createTokenParams(activity);
        // String concatenation turns a null field into the text "null" instead of failing.
        String content = shareInfo.title + "\n" + shareInfo.detail + "\n" + shareInfo.url;
        RequestParams.putPart(body, "content", RequestParams.textPart(content));
        new RequestContainer.SpaceUploadRequest() {
            @Override
            public void onSuccess(Object result) {
                // Only success is reported; the other callbacks are empty, so a failed post shows
                // nothing.
                ToastUtils.showRes(activity, R.string.study_charge_course_invite_space_success);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

        }.request(activity, body);
    }

    @Override
    public void onInviteFriend() {
        shareView.setVisibility(View.GONE);

        if (shareInfo == null) {
            return;
        }

        // The friend picker of the community, over this screen: each chosen friend gets the
        // invitation as a chat message.
        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // An anonymous subclass only swaps the title and button texts, which use the same string
        // resource.
        final CommunityCreateGroupChatDialog picker = new CommunityCreateGroupChatDialog(activity) {
            @Override
            protected String getDialogTitle() {
                return getResources().getString(R.string.study_charge_course_invite_friend);
            }

            @Override
            protected String getDialogBtn() {
                return getResources().getString(R.string.study_charge_course_invite_friend);
            }
        };
        picker.setOnCommunityCreateGroupChatDialogListener(new CommunityCreateGroupChatDialog.OnCreateGroupChatListener() {
            @Override
            public void onCancel() {
                // Cancel just removes the picker from the root view, and nothing is sent.
                content.removeView(picker);
            }

            @Override
            public void onConfirm(List<CommunityFriendInfo> selectedFriends) {
                // An empty choice keeps the picker open and only shows a tip.
                if (selectedFriends.isEmpty()) {
                    ToastUtils.showRes(activity, R.string.tip_community_create_group_chat_member_is_empty);
                    return;
                }
                for (CommunityFriendInfo friend : selectedFriends) {
                    // Each friend's phone is the target of a single text message holding the title
                    // and link, without the detail.
                    JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(friend.phone, shareInfo.title + " " + shareInfo.url));
                }
                content.removeView(picker);
                // The success tip follows right after the sends are issued; it does not wait for
                // delivery.
                ToastUtils.showRes(activity, R.string.study_charge_course_invite_friend_success);
            }
        });
        // Added to the window's content root, so the picker covers the whole screen and not just
        // the container.
        content.addView(picker);
    }

    @Override
    public void onQqSpace() {
        shareView.setVisibility(View.GONE);

        if (shareHelper == null || shareInfo == null) {
            return;
        }

        String title = shareInfo.title;
        String detail = shareInfo.detail;
        String url = shareInfo.url;
        String logo = shareInfo.logo;
        // The QQ options pass the logo URL from shareInfo, where the WeChat ones pass a bundled
        // drawable.
        shareHelper.shareQzone(title, detail, url, logo);
    }

    @Override
    public void onQqFriend() {
        shareView.setVisibility(View.GONE);

        if (shareHelper == null || shareInfo == null) {
            return;
        }

        String title = shareInfo.title;
        String detail = shareInfo.detail;
        String url = shareInfo.url;
        String logo = shareInfo.logo;
        shareHelper.shareQq(title, detail, url, logo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code; the helper decides whether it
        // belongs to a share.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner class, so completeOrder runs with this activity's orderId.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // The action must match the one registered in registerPayReceiver; any other action is
            // ignored.
            if ("action_charge_group_detail_join_wx_pay_success".equals(action)) {
                completeOrder();
            }
        }
    }
}
