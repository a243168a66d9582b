/*
 * Runs checkout for goods passed in the launching intent: it shows the total price and goods list,
 * loads the user's default delivery address, lets the user pick another one, and submits either a
 * cart order or a direct single-item order. The server's reply carries an order id and payment
 * data. Alipay runs on a worker thread and reports back through handler, while the WeChat Pay
 * outcome arrives as a broadcast to payResultReceiver. orderId is shared by the submit callbacks,
 * the success reports and saved instance state, so a report always refers to the most recently
 * submitted order. Every handled payment outcome ends by finishing the activity.
 */
package com.obtevio.live.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.AddressInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.SettleAccountsGoodsInfo;
import com.obtevio.live.info.SettleAccountsGoodsListInfo;
import com.obtevio.live.info.WechatPayInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.GoodsSettleAccountsAddressView;
import com.obtevio.live.view.GoodsSettleAccountsGoodsView;
import com.obtevio.live.view.GoodsSettleAccountsPayView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品结算页面
 */
public class GoodsSettleAccountsActivity extends BaseActivity {

    private GoodsSettleAccountsAddressView addressView;//地址视图

    private GoodsSettleAccountsGoodsView goodsView;//商品界面

    private GoodsSettleAccountsPayView payView;//支付视图

    private RelativeLayout rootLayout;

    /**
     * Either "cart" or "direct" selects which submit request onPayClick uses; any other value,
     * including null, makes the pay button do nothing.
     */
    private String src;//数据来源

    /**
     * Null until a default address loads or the picker returns one; onPayClick refuses to submit
     * while it is null, and both submit methods read addr_id from it.
     */
    private AddressInfo address;//收货地址

    /**
     * Created in onCreate on the main thread, so posts run on the UI thread; payWithAlipay uses it
     * to get back there after the blocking payment call.
     */
    private Handler handler;

    /**
     * Set from the server reply in either submit method and sent as order_id by reportOrderPaid
     * and queryOrderPayResult; it stays 0 until an order has been submitted or restored.
     */
    private int orderId;//订单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        // The WeChat outcome is delivered by these two broadcast actions, so the receiver must be
        // registered before any payment starts; it is unregistered in onDestroy.
        filter.addAction("action_settle_account_wx_pay_success");
        filter.addAction("action_settle_account_wx_pay_failed");
        registerReceiver(payResultReceiver, filter);

        handler = new Handler();
        // The three panels are created in initView but attached to rootLayout 100 ms later, so
        // rootLayout must already be set when this runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootLayout.addView(addressView);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                // The top margin is the design value 100 scaled to the current screen width by
                // ScreenWidthAdapter1920.
                lp.topMargin = ScreenWidthAdapter1920.scaleWidthPx(activity, 100.0F);
                addressView.setLayoutParams(lp);

                rootLayout.addView(goodsView);
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                goodsView.setLayoutParams(lp);

                rootLayout.addView(payView);
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                // The pay panel sits in the bottom-end corner, while the goods panel only aligns
                // to the bottom.
                lp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                payView.setLayoutParams(lp);
            }
        }, 100);

        // readIntentExtras writes into payView and goodsView, so initView must have created them
        // before this point.
        readIntentExtras();

        loadAddresses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // payResultReceiver is assigned when the activity is constructed, so this removes the same
        // receiver registered in onCreate.
        if(payResultReceiver != null){
            unregisterReceiver(payResultReceiver);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the current order id across activity recreation, for example while the user is
        // away in a payment app, so a later success report still names the right order.
        outState.putInt("OrderId", orderId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Falls back to 0 if no id was saved.
        orderId = savedInstanceState.getInt("OrderId", 0);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.goods_settle_accounts_activity);

        rootLayout = (RelativeLayout) findViewById(R.id.layout);

        //加载背景
        ImageLoader.loadResource(rootLayout, R.drawable.goods_settle_accounts);

        //返回按钮
        BackView backView = (BackView) findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        //标题
        ImageView titleImage = (ImageView) findViewById(R.id.image_title);
        AutoLayout.with(titleImage).width(235).height(147).topMargin(30);
        ImageLoader.loadResource(titleImage, R.drawable.goods_settle_accounts_title);

        //地址视图
        addressView = new GoodsSettleAccountsAddressView(activity);
        // Tapping the address panel opens the picker, whose answer comes back through
        // onActivityResult.
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressPicker();
            }
        });

        //商品视图
        goodsView = new GoodsSettleAccountsGoodsView(activity);

        //支付视图
        payView = new GoodsSettleAccountsPayView(activity);
        payView.setOnGoodsSettleAccountsPayViewListener(new GoodsSettleAccountsPayView.OnPayClickListener() {
            @Override
            public void onPayClick() {
                // Submission requires a chosen address, since both submit methods read
                // address.addr_id; the goods list comes from goodsView and the pay type from
                // payView.
                if (address == null) {
                    ToastUtils.showRes(activity, R.string.tip_settle_accounts_address_info_is_empty);
                } else {
                    if (src != null) {
                        if (src.equals("cart")) {
                            submitCartOrder(payView.getPayType(), goodsView.getGoodsList());
                        } else if (src.equals("direct")) {
                            submitDirectOrder(payView.getPayType(), goodsView.getGoodsList());
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the user's addresses and shows the first one whose addr_default is "1"; if the list
     * is null, empty or has no default, address stays null and the panel is left unchanged.
     */
    private void loadAddresses() {
        Map<String, String> params = RequestParams.createParams(activity);
        new RequestContainer.AddressSearchRequest() {

            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading);
            }

            @Override
            public void onComplete() {
                // The loading dialog is dismissed in both onComplete and onFinish, whichever of
                // them the request calls.
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(List<AddressInfo> addresses) {
                if (addresses == null || addresses.size() == 0) {
                    return;
                }

                // Null entries are skipped and the loop stops at the first default, so with two
                // defaults the earlier one wins.
                for (int i = 0; i < addresses.size(); i++) {
                    AddressInfo address = addresses.get(i);
                    if (address == null) {
                        continue;
                    }

                    //默认地址
                    if ("1".equals(address.addr_default)) {
                        GoodsSettleAccountsActivity.this.address = address;
                        addressView.showAddress();
                        // The address line joins province, city, county and detail with no
                        // separator before formatting them into the resource string.
                        addressView.setAddress(getResources().getString(R.string.mall_settle_accounts_address, GoodsSettleAccountsActivity.this.address.region_province_name + GoodsSettleAccountsActivity.this.address.region_city_name + GoodsSettleAccountsActivity.this.address.region_county_name + GoodsSettleAccountsActivity.this.address.addr_detail_name));
                        addressView.setReceiver(getResources().getString(R.string.mall_settle_accounts_receiver, GoodsSettleAccountsActivity.this.address.consignee_name));
                        addressView.setPhone(getResources().getString(R.string.mall_settle_accounts_phone, GoodsSettleAccountsActivity.this.address.consignee_phone));
                        break;
                    }
                }
            }
        }.request(activity, params);
    }

    private void openAddressPicker() {
        Intent intent = new Intent(GoodsSettleAccountsActivity.this, AddressActivity.class);
        // The Src extra tells AddressActivity it was opened from checkout; the current addr_id is
        // added only when an address is already chosen.
        intent.putExtra("Src", "SettleAccount");
        if (address != null) {
            intent.putExtra("AddressId", address.addr_id);
        }
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the picker is handled; a cancelled picker keeps the
        // current address and panel.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                // With no result data the panel is cleared back to its tip.
                addressView.setAddress(null);
                addressView.setReceiver(null);
                addressView.setPhone(null);
                addressView.showTip();
                return;
            }
            // A missing AddressInfo extra sets address to null, which also blocks submission until
            // another address is picked.
            address = (AddressInfo) data.getSerializableExtra("AddressInfo");
            if (address == null) {
                addressView.setAddress(null);
                addressView.setReceiver(null);
                addressView.setPhone(null);
                addressView.showTip();
            } else {
                addressView.setAddress(getResources().getString(R.string.mall_settle_accounts_address, address.region_province_name + address.region_city_name + address.region_county_name + address.addr_detail_name));
                addressView.setReceiver(getResources().getString(R.string.mall_settle_accounts_receiver, address.consignee_name));
                addressView.setPhone(getResources().getString(R.string.mall_settle_accounts_phone, address.consignee_phone));
                addressView.showAddress();
            }
        }
    }

    /**
     * 读取数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        src = intent.getStringExtra("src");

        String totalPrice = intent.getStringExtra("TotalPrice");
        // The TotalPrice extra is inserted as-is into the goods_settle_accounts_total_price
        // string.
        payView.setTotalMoney(getResources().getString(R.string.goods_settle_accounts_total_price, totalPrice));

        SettleAccountsGoodsListInfo goodsListInfo = (SettleAccountsGoodsListInfo) intent.getSerializableExtra("SettleAccountsGoodsListInfo");
        // Without the goods list extra goodsView gets no list, and both submit methods then return
        // without sending anything.
        if (goodsListInfo != null) {
            this.goodsView.setGoodsList(goodsListInfo.goodsList);
        }
    }

    /**
     * A direct purchase sends only the first item of the list (its goods id, quantity and property
     * ids) plus the address id and pay type; any further items are ignored.
     */
    private void submitDirectOrder(final int payType, List<SettleAccountsGoodsInfo> goodsList) {
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "goods_id", goodsList.get(0).goodsId);
        RequestParams.putParam(params, "buy_number", goodsList.get(0).goodsAmount);
        RequestParams.putParam(params, "addr_id", address.addr_id);
        RequestParams.putParam(params, "property_ids", goodsList.get(0).attrId);
        RequestParams.putParam(params, "pay_mode", payType);

        new ShopRequests.PayStatusRequest() {
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(PayInfo result) {
                if (result == null) {
                    return;
                }

                // The order id must be stored before payment starts, since the Alipay success
                // report and the WeChat broadcast handler both send it.
                orderId = result.order_id;

                //0 支付宝，1 微信
                if (payType == 0) {
                    // For Alipay the reply's payInfo string goes straight to the SDK; payType 1
                    // uses the reply's wxMap instead.
                    String alipay = result.payInfo;
                    payWithAlipay(alipay);
                } else if (payType == 1) {
                    payWithWechat(result);
                }
            }

        }.execute(activity, params);
    }

    /**
     * 提交购物车订单
     */
    private void submitCartOrder(final int payType, List<SettleAccountsGoodsInfo> goodsList) {
        // An empty or null list returns silently, with no message to the user.
        if (goodsList == null || goodsList.size() == 0) {
            return;
        }

        // Joins cart ids with commas, e.g. cart ids 12, 15 and 20 give "12,15,20"; unlike the
        // direct path, every item is sent.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < goodsList.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(goodsList.get(i).cartId);
        }

        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "cart_ids", builder.toString());
        RequestParams.putParam(params, "addr_id", address.addr_id);
        RequestParams.putParam(params, "pay_mode", payType);

        // The reply is handled the same way as in submitDirectOrder.
        new ShopRequests.PayQueryRequest() {
            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                dialog.dismiss();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(PayInfo result) {
                if (result == null) {
                    return;
                }

                orderId = result.order_id;

                if (payType == 0) {
                    String alipay = result.payInfo;
                    payWithAlipay(alipay);
                } else if (payType == 1) {
                    payWithWechat(result);
                }
            }

        }.execute(activity, params);
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay(final String url) {
        // A null payInfo means no payment is attempted and the activity stays open.
        if (url == null) {
            return;
        }

        // payV2 blocks until the user leaves the Alipay flow, so it runs on a worker thread and
        // the result is handled on the main thread through handler.
        Thread thread = new Thread() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);

                final Map<String, String> result = alipay.payV2(url, true);

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // A null result is treated as a network failure.
                        if (result == null) {
                            ToastUtils.showRes(activity, R.string.tip_network_is_down);
                            finish();
                            return;
                        }

                        try {
                            // The result map is wrapped as JSON so resultStatus can be read as an
                            // int; only status 9000 triggers the success report, and any other
                            // status just closes the page.
                            JSONObject info = new JSONObject(result);
                            int resultStatus = info.getInt("resultStatus");
                            if (resultStatus == 9000) {
                                //返回成功
                                reportOrderPaid();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A parse failure shows the exception message, then still falls
                            // through to finish.
                            ToastUtils.showMessage(activity, ex.getMessage());
                        }

                        // Whatever the outcome, the activity closes after Alipay returns; the
                        // report request has already been started by then.
                        finish();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * 上报订单支付成功
     */
    private void reportOrderPaid() {
        // Tells the server that orderId was paid; all callbacks are empty, so the reply and any
        // failure are ignored.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);

        new ShopRequests.FeedbackRequest() {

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
            }
        }.execute(activity, params);
    }

    /**
     * 微信支付
     */
    private void payWithWechat(final PayInfo result) {
        // wxMap holds the signed prepay fields from the server; if it is absent nothing is sent
        // and the activity stays open.
        final WechatPayInfo wechat = result.wxMap;
        if (wechat == null) {
            return;
        }

        Thread thread = new Thread() {

            @Override
            public void run() {

                IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");

                PayReq request = new PayReq();
                // The request copies partner id, prepay id, nonce, timestamp and signature
                // unchanged from the server reply; only the package value is fixed.
                request.packageValue = "Sign=WXPay";
                request.appId = "YOUR_WECHAT_APP_ID";
                request.partnerId = wechat.partnerid;
                request.prepayId = wechat.prepayid;
                request.nonceStr = wechat.noncestr;
                request.timeStamp = wechat.timestamp;
                request.sign = wechat.sign;

                //记录支付来源
                AppConfig.value = "SettleAccount";
                // AppConfig.value is set just before sending; the outcome comes back later as one
                // of the two broadcasts registered in onCreate.
                wxApi.sendReq(request);
            }
        };
        thread.start();
    }

    private void queryOrderPayResult() {
        Map<String, String> params = RequestParams.createParams(activity);
        // Sends orderId to the server after WeChat reports success; the callbacks are empty, so
        // nothing waits on the reply.
        RequestParams.putParam(params, "order_id", orderId);

        new ShopRequests.UpdateRequest() {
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
            }
        }.execute(activity, params);
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // On success the server is notified and the page closes; the request is started before
            // finish.
            if (action != null && action.equals("action_settle_account_wx_pay_success")) {
                //支付成功
                queryOrderPayResult();

                finish();
            }
            // A failure only closes the page, with no server call.
            if (action != null && action.equals("action_settle_account_wx_pay_failed")) {
                //支付失败
                finish();
            }
        }

    };

}
