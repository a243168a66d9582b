/*
 * Runs a pet-raising money game screen. On create it registers a receiver for WeChat pay results
 * and requests the user's pet and share info. It then styles every view for pet 1, 2 or 3 and
 * fetches the game balance, which showGameInfo spreads across the charge, level, action, sign,
 * flower and gain views. Taps go through view listeners into server requests for sign-in, feeding,
 * harvest, reap query and order check, and their replies come back through showGameInfo, sometimes
 * after an experience animation. petId must be set by an applyPetNLayout call before those
 * requests send it as pet_id.
 */
package com.obtevio.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer.CommandRequest;
import com.obtevio.live.api.RequestContainer.MoneyGameBalanceRequest;
import com.obtevio.live.api.RequestContainer.MoneyGameCountRequest;
import com.obtevio.live.api.RequestContainer.MoneyGameFetchRequest;
import com.obtevio.live.api.RequestContainer.MoneyGamePetRequest;
import com.obtevio.live.api.RequestContainer.MoneyGameQueryRequest;
import com.obtevio.live.api.RequestContainer.MoneyGameSubmitRequest;
import com.obtevio.live.api.RequestContainer.ShareRequest;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.MoneyGameActionInfo;
import com.obtevio.live.info.MoneyGameInfo;
import com.obtevio.live.info.MoneyGamePetInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.ShareInfo;
import com.obtevio.live.info.WechatPayInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ShareHelper;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.MoneyGameActionGroupView;
import com.obtevio.live.view.MoneyGameActionTipView;
import com.obtevio.live.view.MoneyGameAddExpView;
import com.obtevio.live.view.MoneyGameChargeDialogView;
import com.obtevio.live.view.MoneyGameChargeView;
import com.obtevio.live.view.MoneyGameFlowerView;
import com.obtevio.live.view.MoneyGameGainView;
import com.obtevio.live.view.MoneyGameHelpDialog1;
import com.obtevio.live.view.MoneyGameHelpDialog2;
import com.obtevio.live.view.MoneyGameHelpDialog3;
import com.obtevio.live.view.MoneyGameLevelView;
import com.obtevio.live.view.MoneyGameProgressView;
import com.obtevio.live.view.MoneyGameShareView;
import com.obtevio.live.view.MoneyGameSignView;
import com.obtevio.live.view.MoneyGameUpgradeAnimView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each request is an anonymous subclass whose callbacks run against this activity's fields, so a
 * reply can arrive after the user has moved on and still update the views.
 */
public class MoneyGameActivity extends BaseActivity {

    /**
     * Created and registered in onCreate and unregistered in onDestroy; the null check there
     * covers the case where registration never ran.
     */
    private BroadcastReceiver payReceiver;
    /**
     * Created in onCreate on the main thread, so the payment worker threads post their result
     * handling back to the UI thread through it.
     */
    private Handler handler;
    /**
     * Set from the charge dialog's latest pay callback and sent by checkOrder, so a pay success
     * confirms whichever order was chosen last; it stays 0 until the first pay callback.
     */
    private int orderId;

    // 游戏信息
    private List<MoneyGameActionInfo> actionList;
    /**
     * Reply of the pet request; null sends the user to pet selection, and loadGameInfo reuses it
     * after a landscape change and after an order check.
     */
    private MoneyGamePetInfo petInfo;
    /**
     * 0 until an applyPetNLayout method runs; it chooses the help dialog and is sent as pet_id by
     * the sign, feed, harvest and reap requests.
     */
    private int petId;
    /**
     * Filled by loadShareInfo's reply, which can arrive after the screen is usable; until then
     * every share callback does nothing.
     */
    private ShareInfo shareInfo;

    private ShareHelper shareHelper;

    // 视图
    private RelativeLayout rootLayout;
    private ImageView shareButton, helpButton;
    private MoneyGameChargeView chargeView;
    private MoneyGameSignView signView;
    private MoneyGameLevelView levelView;
    private MoneyGameActionGroupView actionGroupView;
    private MoneyGameFlowerView flowerView;
    private MoneyGameUpgradeAnimView upgradeAnimView;
    private MoneyGameAddExpView addExpView;
    private MoneyGameGainView gainView;
    private MoneyGameProgressView progressView;
    private MoneyGameActionTipView actionTipView;
    private MoneyGameChargeDialogView chargeDialogView;
    private MoneyGameShareView shareView;
    /**
     * Holds only helpDialog1 while it is shown, and is emptied and set to GONE by hideHelpDialog1.
     */
    private RelativeLayout helpDialogContainer;
    private MoneyGameHelpDialog1 helpDialog1;
    /**
     * Holds helpDialog2 or helpDialog3, which is why hideHelpDialog2 closes either of them: it
     * clears this container as a whole.
     */
    private RelativeLayout secondaryDialogContainer;
    private MoneyGameHelpDialog2 helpDialog2;
    private MoneyGameHelpDialog3 helpDialog3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        shareHelper = new ShareHelper(activity);

        // The receiver is registered before any request starts, so a WeChat pay result broadcast
        // at any point while the activity lives is caught.
        registerPayReceiver();
        // The pet and share requests are started together and their replies can arrive in either
        // order; only the pet reply drives the layout.
        loadPetInfo();
        loadShareInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes registerPayReceiver so the receiver does not outlive the activity.
        unregisterPayReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only a change into landscape refetches the balance for the stored pet; the pet layout is
        // not reapplied, and a null petInfo makes loadGameInfo return without a request.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            loadGameInfo(petInfo);
        }
    }

    @Override
    public void onBackPressed() {
        // Overlays are checked in a fixed order: action tip, charge dialog, share view, then the
        // three help dialogs. The first one that is open consumes the press, and only when none is
        // open does the activity close.
        if (actionTipView != null && actionTipView.dismissIfShowing()) {
            return;
        }
        if (chargeDialogView != null && chargeDialogView.handleBackPress()) {
            return;
        }
        if (shareView != null && shareView.dismissIfShown()) {
            return;
        }
        if (helpDialog1 != null && helpDialog1.isShown()) {
            hideHelpDialog1();
            return;
        }
        if (helpDialog2 != null && helpDialog2.isShown()) {
            hideHelpDialog2();
            return;
        }
        if (helpDialog3 != null && helpDialog3.isShown()) {
            // helpDialog3 lives in the secondary container, so hideHelpDialog2 is what removes it.
            hideHelpDialog2();
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.money_game_activity);

        BackView backView = (BackView) findViewById(R.id.view_back);
        // The on-screen back button goes through onBackPressed, so it closes an open overlay
        // before it closes the screen.
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        rootLayout = (RelativeLayout) findViewById(R.id.layout);

        shareButton = (ImageView) findViewById(R.id.image_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareView is looked up later in this method, but before any click can be
                // delivered, so it is set by the time this runs.
                shareView.show();
            }
        });

        chargeView = (MoneyGameChargeView) findViewById(R.id.view_charge);
        chargeView.setOnMoneyGameChargeClickListener(new MoneyGameChargeView.OnMoneyGameChargeClickListener() {
            @Override
            public void onClicked() {
                // The dialog listener is installed again on every charge tap, replacing the old
                // one. Both pay paths store the order id first, because checkOrder reads it once
                // the payment reports success.
                chargeDialogView.setOnMoneyGameChargeDialogClickListener(new MoneyGameChargeDialogView.OnChargeDialogClickListener() {
                    @Override
                    public void onPayStringReady(int order, String string) {
                        orderId = order;
                        payAlipay(string);
                    }

                    @Override
                    public void onPayInfoReady(int order, PayInfo info) {
                        orderId = order;
                        payWechat(info);
                    }
                });
                chargeDialogView.show();
            }
        });

        signView = (MoneyGameSignView) findViewById(R.id.view_sign);
        signView.setOnMoneyGameSignClickListener(new MoneyGameSignView.SignClickListener() {
            @Override
            public void onSignClick(boolean isStrong) {
                // A false isStrong from the sign view only shows the no-chance-today toast, and no
                // request is sent.
                if (isStrong) {
                    signIn();
                } else {
                    ToastUtils.showRes(activity, R.string.tip_sign_no_chance_today);
                }
            }
        });

        levelView = (MoneyGameLevelView) findViewById(R.id.view_money_game_level);

        helpButton = (ImageView) findViewById(R.id.image_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // petId is set only by the applyPetNLayout methods, so it picks the help dialog
                // that matches the current pet; each branch toggles its dialog.
                if (petId == 1) {
                    if (helpDialog1 != null && helpDialog1.isShown()) {
                        hideHelpDialog1();
                    } else {
                        showHelpDialog1();
                    }
                } else if (petId == 2) {
                    if (helpDialog2 != null && helpDialog2.isShown()) {
                        hideHelpDialog2();
                    } else {
                        showHelpDialog2();
                    }
                } else if (petId == 3) {
                    if (helpDialog3 != null && helpDialog3.isShown()) {
                        hideHelpDialog2();
                    } else {
                        showHelpDialog3();
                    }
                }
            }
        });

        actionGroupView = (MoneyGameActionGroupView) findViewById(R.id.view_action_group);
        actionGroupView.setOnMoneyGameActionGroupClickListener(new MoneyGameActionGroupView.ActionClickListener() {
            @Override
            public void onActionClick(int index) {
                // Taps before game info arrives (null list) or past the end of the list are
                // ignored. Only an action whose manure_status is true opens the tip; any other
                // shows the no-chance toast.
                if (actionList != null && actionList.size() > index) {
                    MoneyGameActionInfo info = actionList.get(index);
                    if (info != null && info.manure_status) {
                        actionTipView.setActionInfo(info);
                        actionTipView.show();
                    } else {
                        ToastUtils.showRes(activity, R.string.tip_action_no_chance_today);
                    }
                }
            }
        });

        flowerView = (MoneyGameFlowerView) findViewById(R.id.view_flower);
        upgradeAnimView = (MoneyGameUpgradeAnimView) findViewById(R.id.view_upgrade);
        gainView = (MoneyGameGainView) findViewById(R.id.view_gain);
        progressView = (MoneyGameProgressView) findViewById(R.id.view_progress);
        addExpView = (MoneyGameAddExpView) findViewById(R.id.view_add_exp);

        actionTipView = (MoneyGameActionTipView) findViewById(R.id.view_action_tip);
        actionTipView.setOnMoneyGameActionTipClickListener(new MoneyGameActionTipView.TipClickListener() {
            @Override
            public void onCancel() {
                actionTipView.hide();
            }

            @Override
            public void onDone(MoneyGameActionInfo info) {
                // Confirming the tip hides it and opens the progress view; a tap on that view then
                // sends feedManure for this same action.
                actionTipView.hide();
                showProgress(info);
            }
        });

        chargeDialogView = (MoneyGameChargeDialogView) findViewById(R.id.view_charge_dialog);
        shareView = (MoneyGameShareView) findViewById(R.id.view_share);
        shareView.setOnMoneyGameShareListener(new MoneyGameShareView.ShareListener() {
            @Override
            public void onShareWxChat() {
                // All four share callbacks need shareInfo from loadShareInfo. The WeChat ones pass
                // the bundled share_logo drawable, and the QQ ones pass shareInfo.image as an
                // image URL.
                if (shareHelper != null && shareInfo != null) {
                    String title = shareInfo.title;
                    String detail = shareInfo.detail;
                    String url = shareInfo.url;
                    shareHelper.shareWebpage(title, detail, url, R.drawable.share_logo);
                }
            }

            @Override
            public void onShareWxSpace() {
                if (shareHelper != null && shareInfo != null) {
                    String title = shareInfo.title;
                    String detail = shareInfo.detail;
                    String url = shareInfo.url;
                    shareHelper.shareWebpageTimeline(title, detail, url, R.drawable.share_logo);
                }
            }

            @Override
            public void onShareQqChat() {
                if (shareHelper != null && shareInfo != null) {
                    String title = shareInfo.title;
                    String detail = shareInfo.detail;
                    String url = shareInfo.url;
                    String imageUrl = shareInfo.image;
                    shareHelper.shareQq(title, detail, url, imageUrl);
                }
            }

            @Override
            public void onShareQqSpace() {
                if (shareHelper != null && shareInfo != null) {
                    String title = shareInfo.title;
                    String detail = shareInfo.detail;
                    String url = shareInfo.url;
                    String imageUrl = shareInfo.image;
                    shareHelper.shareQzone(title, detail, url, imageUrl);
                }
            }
        });

        // Both containers start empty; the showHelpDialog methods add the dialog views into them
        // on demand.
        helpDialogContainer = (RelativeLayout) findViewById(R.id.layout_container);
        secondaryDialogContainer = (RelativeLayout) findViewById(R.id.layout_container_1);
    }

    /**
     * Sets petId to 1 and styles every view for pet 1; the sizes and margins are in design
     * pixels given to ShareHelper.layout.
     */
    private void applyPet1Layout() {
        petId = 1;

        ImageLoader.loadResource(rootLayout, R.drawable.money_game_1);

        // Width, height and margins here are design pixels handed to the ShareHelper.layout chain;
        // each pet layout repeats the same views with its own numbers.
        ShareHelper.layout(shareButton).width(161).height(143).leftMargin(30).topMargin(30);
        ImageLoader.loadResource(shareButton, R.drawable.personal_info_share);

        ShareHelper.layout(chargeView).bottomMargin(80).leftMargin(50);
        chargeView.showFirstBuy();

        ShareHelper.layout(signView).leftMargin(80);
        signView.showDefault();

        ShareHelper.layout(helpButton).width(80).height(83).rightMargin(300);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
        // The help button's top margin is set by hand through toScreenPx. On a 2160 px tall
        // screen, 30 becomes (int)(30 * 2160 / 1080 + 0.5) = 60.
        params.topMargin = toScreenPx(30);
        helpButton.setLayoutParams(params);
        ImageLoader.loadResource(helpButton, R.drawable.money_game_help);

        ShareHelper.layout(actionGroupView).rightMargin(30);

        ShareHelper.layout(gainView).leftMargin(1100);
        // The gain view is pushed 1100 design pixels from the left, the same in all three pet
        // layouts, and gets the pet 1 retry style.
        gainView.showRetryView1();

        // These calls give the level, flower, action, charge dialog and tip views the pet 1 look;
        // showGameInfo later fills in their values.
        levelView.applyLevelStyle1();
        flowerView.setStageOne();
        actionGroupView.applyTier1Layout();
        chargeDialogView.setupStyle1();
        actionTipView.showTier1();
    }

    /**
     * Sets petId to 2 and repeats the pet 1 steps with pet 2 sizes and resources; the background
     * uses the same money_game_1 drawable as pet 1.
     */
    private void applyPet2Layout() {
        petId = 2;

        ImageLoader.loadResource(rootLayout, R.drawable.money_game_1);

        ShareHelper.layout(shareButton).width(123).height(91).leftMargin(30).topMargin(30);
        ImageLoader.loadResource(shareButton, R.drawable.money_game_share_2);

        ShareHelper.layout(chargeView).bottomMargin(80).leftMargin(50);
        chargeView.showSecondBuy();

        ShareHelper.layout(signView).leftMargin(60);
        signView.showMedium();

        ShareHelper.layout(helpButton).width(105).height(78).rightMargin(300);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
        params.topMargin = toScreenPx(30);
        helpButton.setLayoutParams(params);
        ImageLoader.loadResource(helpButton, R.drawable.money_game_help_2);

        ShareHelper.layout(actionGroupView).rightMargin(30);

        ShareHelper.layout(gainView).leftMargin(1100);
        gainView.showRetryView2();

        levelView.applyLevelStyle2();
        flowerView.setStageTwo();
        actionGroupView.applyTier2Layout();
        chargeDialogView.setupStyle2();
        actionTipView.showTier2();
    }

    /**
     * Sets petId to 3 and repeats the same steps with pet 3 sizes, its own background money_game_3
     * and the third style of each game view.
     */
    private void applyPet3Layout() {
        petId = 3;

        ImageLoader.loadResource(rootLayout, R.drawable.money_game_3);

        ShareHelper.layout(shareButton).width(88).height(86).leftMargin(50).topMargin(30);
        ImageLoader.loadResource(shareButton, R.drawable.money_game_share_3);

        ShareHelper.layout(chargeView).bottomMargin(80).leftMargin(50);
        chargeView.showThirdBuy();

        ShareHelper.layout(signView).leftMargin(60);
        signView.showCompact();

        ShareHelper.layout(helpButton).width(101).height(79).rightMargin(300);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
        params.topMargin = toScreenPx(30);
        helpButton.setLayoutParams(params);
        ImageLoader.loadResource(helpButton, R.drawable.money_game_help_3);

        ShareHelper.layout(actionGroupView).rightMargin(30);

        ShareHelper.layout(gainView).leftMargin(1100);
        gainView.showRetryView3();

        levelView.applyLevelStyle3();
        flowerView.setStageThree();
        actionGroupView.applyTier3Layout();
        chargeDialogView.setupStyle3();
        actionTipView.showTier3();
    }

    private void registerPayReceiver() {
        // The filter lists both WeChat pay action strings. From Android 13 (TIRAMISU) the receiver
        // is registered as not exported, so broadcasts from other apps do not reach it.
        payReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_money_game_charge_wx_pay_success");
        filter.addAction("action_money_game_charge_wx_pay_failed");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, filter);
        }
    }

    private void unregisterPayReceiver() {
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }

    /**
     * Every request here owns a LoadingDialog that is shown in onStart and dismissed in both
     * onComplete and onFinish, so it closes whichever ending callback the request delivers.
     */
    private void loadPetInfo() {
        Map<String, String> params = RequestParams.createParams(activity);
        new MoneyGamePetRequest() {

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
            public void onSuccess(MoneyGamePetInfo info) {
                MoneyGameActivity.this.petInfo = info;
                // A null pet means no pet has been chosen yet, so the user is sent to selection. A
                // pet_id outside 1 to 3 applies no layout and loads nothing, and petId stays 0,
                // so the help button then does nothing.
                if (petInfo != null) {
                    // Each known pet id first styles the views and then requests the balance, so
                    // showGameInfo draws into views that already have the pet's look.
                    if (petInfo.pet_id == 1) {
                        applyPet1Layout();
                        loadGameInfo(petInfo);

                    } else if (petInfo.pet_id == 2) {
                        applyPet2Layout();
                        loadGameInfo(petInfo);

                    } else if (petInfo.pet_id == 3) {
                        applyPet3Layout();
                        loadGameInfo(petInfo);

                    }
                } else {
                    // openPetSelect also finishes this activity, so leaving the selection screen
                    // does not return here.
                    openPetSelect();
                }
            }
        }.request(activity, params);
    }

    private void openPetSelect() {
        Intent intent = new Intent(activity, MoneyGameSelectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs without a loading dialog, and all its callbacks except onSuccess are empty; a failed
     * request simply leaves shareInfo null.
     */
    private void loadShareInfo() {
        Map<String, String> params = RequestParams.createParams(activity);
        // The request is sent with addr set to member, on top of the common params.
        RequestParams.putParam(params, "addr", "member");
        new ShareRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(ShareInfo info) {
                shareInfo = info;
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
     * Returns without a request when info is null, as happens on a landscape change before the pet
     * reply has arrived.
     */
    private void loadGameInfo(MoneyGamePetInfo info) {
        if (info == null) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        // The pet id comes from the passed info, not from the petId field, so this works before an
        // applyPetNLayout call has set petId.
        RequestParams.putParam(params, "pet_id", info.pet_id);
        new MoneyGameBalanceRequest() {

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
            public void onSuccess(MoneyGameInfo info) {
                showGameInfo(info);
            }
        }.request(activity, params);
    }

    /**
     * Sends the current petId. On success the reply's sign_value is shown as the gain, and the
     * reply is drawn once the animation ends.
     */
    private void signIn() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "pet_id", petId);
        new MoneyGameCountRequest() {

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
            public void onSuccess(MoneyGameInfo result) {
                if (result != null) {
                    showAddExp(result.sign_value, result);
                }
            }
        }.request(activity, params);
    }

    /**
     * The shown gain is the local action's experience_value, not a value from the reply; the reply
     * is used only to redraw the game state.
     */
    private void feedManure(final MoneyGameActionInfo actionInfo) {
        if (actionInfo == null) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "pet_id", petId);
        RequestParams.putParam(params, "manure_id", actionInfo.manure_id);
        new MoneyGameSubmitRequest() {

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
            public void onSuccess(MoneyGameInfo result) {
                // actionInfo is final and captured, so the gain shown is for the action the user
                // confirmed even if actionList has been replaced by then.
                if (result != null) {
                    showAddExp(actionInfo.experience_value, result);
                }
            }
        }.request(activity, params);
    }

    /**
     * Sends the current petId to collect the gain.
     */
    private void harvestGain() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "pet_id", petId);
        new MoneyGameFetchRequest() {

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
            public void onSuccess(MoneyGameInfo result) {
                // Stops the rotation that showGameInfo started in the finished state, then redraws
                // from the reply, which may start it again.
                upgradeAnimView.stopRotating();
                showGameInfo(result);
            }
        }.request(activity, params);
    }

    /**
     * Sends the current petId; showGameInfo calls this when the finished game's reap_y_n is 0, and
     * the reply is drawn by showGameInfo again.
     */
    private void loadReap() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "pet_id", petId);
        new MoneyGameQueryRequest() {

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
            public void onSuccess(MoneyGameInfo result) {
                showGameInfo(result);
            }

        }.request(activity, params);
    }

    /**
     * Central renderer used by the balance, harvest, reap and order replies and after each
     * experience animation. A null result changes nothing, and a null petMap skips the level and
     * experience updates.
     */
    private void showGameInfo(MoneyGameInfo result) {
        if (result == null) {
            return;
        }

        chargeView.setAmount(result.ideal_money);
        if (result.petMap != null) {
            levelView.setLevel(result.petMap.experience_level);
            levelView.setExp(result.petMap.experience_now_value, result.petMap.experience_max_value);
        }

        // The action list is replaced as a whole, so later taps index into the latest reply;
        // updateActionStates then syncs the buttons.
        this.actionList = result.manureList;
        updateActionStates();

        // A true sign_status shows the off state of the sign view, and a false one shows the on
        // state.
        if (result.sign_status) {
            signView.showOff();
        } else {
            signView.showOn();
        }

        // A null or empty payList still sets an empty list, so the charge dialog drops options
        // from an earlier reply.
        if (result.payList != null && result.payList.size() != 0) {
            chargeDialogView.setChargeList(result.payList);
        } else {
            chargeDialogView.setChargeList(new ArrayList<>());
        }

        // A true game_status means the finished state: flower 8, a clickable gain showing
        // result.money, and the upgrade view rotating. Otherwise the flower follows the level and
        // the gain view is hidden.
        if (result.game_status) {
            flowerView.setFlower(8);
            // A new listener is installed each time so a gain tap always calls harvestGain for the
            // current petId.
            gainView.setOnMoneyGameGainClickListener(new MoneyGameGainView.OnMoneyGameGainClickListener() {
                @Override
                public void onClicked() {
                    harvestGain();
                }
            });
            gainView.showGainAmount(result.money);
            upgradeAnimView.startRotating();

            // A reap_y_n of 0 triggers one more query through loadReap; any other value or a null
            // petMap sends nothing further.
            if (result.petMap != null) {
                if (result.petMap.reap_y_n == 0) {
                    loadReap();
                }
            }
        } else {
            if (result.petMap != null) {
                flowerView.setFlower(result.petMap.experience_level);
            }
            gainView.hide();
        }
    }

    /**
     * The dialog is built once and reused. hideHelpDialog1 removes it from its container, which
     * must happen before the next addView, because a view can have only one parent.
     */
    private void showHelpDialog1() {
        if (helpDialog1 == null) {
            helpDialog1 = new MoneyGameHelpDialog1(activity);
            helpDialog1.setOnMoneyGameHelpDialogListener(new MoneyGameHelpDialog1.OnMoneyGameHelpDialogListener() {
                @Override
                public void onClicked() {
                    hideHelpDialog1();
                }
            });
        }
        helpDialogContainer.addView(helpDialog1);
        helpDialogContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as help dialog 1, but inside the secondary container; tapping the dialog closes
     * it.
     */
    private void showHelpDialog2() {
        if (helpDialog2 == null) {
            helpDialog2 = new MoneyGameHelpDialog2(activity);
            helpDialog2.setOnMoneyGameHelpDialog2Listener(new MoneyGameHelpDialog2.OnMoneyGameHelpDialog2Listener() {
                @Override
                public void onClicked() {
                    hideHelpDialog2();
                }
            });
        }
        secondaryDialogContainer.addView(helpDialog2);
        secondaryDialogContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shares the secondary container with help dialog 2, so its own tap handler closes it through
     * hideHelpDialog2.
     */
    private void showHelpDialog3() {
        if (helpDialog3 == null) {
            helpDialog3 = new MoneyGameHelpDialog3(activity);
            helpDialog3.setOnMoneyGameHelpDialog3Listener(new MoneyGameHelpDialog3.OnMoneyGameHelpDialog3Listener() {
                @Override
                public void onClicked() {
                    hideHelpDialog2();
                }
            });
        }
        secondaryDialogContainer.addView(helpDialog3);
        secondaryDialogContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Removes every child, not just helpDialog1, then hides the container.
     */
    private void hideHelpDialog1() {
        helpDialogContainer.removeAllViews();
        helpDialogContainer.setVisibility(View.GONE);
    }

    /**
     * Clears the secondary container, which closes help dialog 2 or help dialog 3, whichever is in
     * it.
     */
    private void hideHelpDialog2() {
        secondaryDialogContainer.removeAllViews();
        secondaryDialogContainer.setVisibility(View.GONE);
    }

    /**
     * The listener is set before the view is shown, so the end of the light animation always hides
     * the view.
     */
    private void startUpgradeAnim() {
        upgradeAnimView.setOnMoneyGameUpgradeAnimClickListener(new MoneyGameUpgradeAnimView.UpgradeAnimListener() {
            @Override
            public void onUpgradeAnimationEnd() {
                upgradeAnimView.hide();
            }
        });
        upgradeAnimView.show();
        upgradeAnimView.startLightAnimation();
    }

    /**
     * Maps only the first five entries onto action buttons 0 to 4: a list with more entries has
     * the rest ignored, and a shorter list leaves the remaining buttons as they were.
     */
    private void updateActionStates() {
        if (actionList == null) {
            return;
        }

        if (actionList.size() > 0) {
            if (actionList.get(0).manure_status) {
                actionGroupView.activateAction(0);
            } else {
                actionGroupView.deactivateAction(0);
            }
        }
        if (actionList.size() > 1) {
            if (actionList.get(1).manure_status) {
                actionGroupView.activateAction(1);
            } else {
                actionGroupView.deactivateAction(1);
            }
        }
        if (actionList.size() > 2) {
            if (actionList.get(2).manure_status) {
                actionGroupView.activateAction(2);
            } else {
                actionGroupView.deactivateAction(2);
            }
        }
        if (actionList.size() > 3) {
            if (actionList.get(3).manure_status) {
                actionGroupView.activateAction(3);
            } else {
                actionGroupView.deactivateAction(3);
            }
        }
        if (actionList.size() > 4) {
            if (actionList.get(4).manure_status) {
                actionGroupView.activateAction(4);
            } else {
                actionGroupView.deactivateAction(4);
            }
        }
    }

    /**
     * The listener captures this action, so a tap on the progress view hides it and feeds exactly
     * the confirmed action.
     */
    private void showProgress(final MoneyGameActionInfo actionInfo) {
        if (actionInfo == null) {
            return;
        }

        progressView.setOnMoneyGameProgressClickListener(new MoneyGameProgressView.OnMoneyGameProgressClickListener() {
            @Override
            public void onClicked() {
                progressView.hide();
                feedManure(actionInfo);
            }
        });
        progressView.show();
        progressView.startProgress();
    }

    /**
     * The gain is shown with a plus sign, so "20" appears as "+20". The redraw and the upgrade
     * animation wait until the experience animation reports it has finished.
     */
    private void showAddExp(String exp, final MoneyGameInfo info) {
        addExpView.setOnMoneyGameAddExpClickListener(new MoneyGameAddExpView.ExpAddListener() {
            @Override
            public void onFinished() {
                addExpView.hide();
                showGameInfo(info);
                startUpgradeAnim();
            }
        });
        addExpView.show();
        addExpView.showExp("+" + exp);
    }

    /**
     * payV2 blocks until the payment ends, so it runs on a new thread and its result is handled on
     * the main thread through handler.
     */
    private void payAlipay(final String orderInfo) {
        if (orderInfo == null) {
            return;
        }

        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                final Map<String, String> result = alipay.payV2(orderInfo, true);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            ToastUtils.showRes(activity, R.string.tip_network_is_down);
                            return;
                        }

                        try {
                            // The result map is read as JSON; a missing or non-integer
                            // resultStatus throws, is caught and its message is shown as a toast.
                            // Any status other than 9000 leaves the dialog open and checks
                            // nothing.
                            JSONObject jsonObject = new JSONObject(result);
                            int resultStatus = jsonObject.getInt("resultStatus");
                            // 9000: Alipay reports the payment as successful
                            if (resultStatus == 9000) {
                                checkOrder();
                                chargeDialogView.hide();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ToastUtils.showMessage(activity, ex.getMessage());
                        }
                    }
                });
            }
        };
        payThread.start();
    }

    /**
     * No result is read here: WeChat reports the outcome later as a broadcast, which
     * PayResultReceiver handles.
     */
    private void payWechat(PayInfo info) {
        // info itself is not null-checked; only a null wxMap returns without sending a request.
        final WechatPayInfo wechatPayInfo = info.wxMap;

        if (wechatPayInfo == null) {
            return;
        }

        Thread payThread = new Thread() {
            @Override
            public void run() {
                String wxAppId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
                api.registerApp(wxAppId);

                // The pay request is built from the server's prepay fields with the fixed package
                // value Sign=WXPay and the same app id as registerApp.
                PayReq req = new PayReq();
                req.packageValue = "Sign=WXPay";
                req.appId = wxAppId;
                req.partnerId = wechatPayInfo.partnerid;
                req.prepayId = wechatPayInfo.prepayid;
                req.nonceStr = wechatPayInfo.noncestr;
                req.timeStamp = wechatPayInfo.timestamp;
                req.sign = wechatPayInfo.sign;
                // A shared static value is set just before the request is sent.
                AppConfig.value = "MoneyGameCharge";
                api.sendReq(req);
            }
        };
        payThread.start();
    }

    /**
     * Confirms orderId with the server; success refetches the balance for the stored pet, so the
     * charge view shows the new amount.
     */
    private void checkOrder() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        new CommandRequest() {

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
            public void onSuccess(Object result) {
                loadGameInfo(petInfo);
            }
        }.request(activity, params);
    }

    // Scales a value designed for a 1080 px tall screen to the actual screen height
    private int toScreenPx(float value) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        // Multiplying before dividing by 1080f keeps the fraction until the final rounding.
        return (int) (value * height / 1080f + 0.5f);
    }

    /**
     * Only the success action triggers the order check and closes the charge dialog; any other
     * action that arrives, and a null intent, change nothing.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action != null && action.equals("action_money_game_charge_wx_pay_success")) {
                checkOrder();
                chargeDialogView.hide();
            }
        }
    }

}
