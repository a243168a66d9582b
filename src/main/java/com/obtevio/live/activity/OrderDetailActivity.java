/*
 * Shows one shop order, fetched from the server by id, and offers the single action that fits its
 * status. onCreate finds and sizes the views, registers a payment broadcast receiver and reads the
 * order id from the intent. Every onResume then reloads the order: the request stores the result
 * in orderInfo, and updateView fills the texts, the goods list and the tracking button, while
 * updateButton wires the action button. Actions go through ShopRequests subclasses that show a
 * loading dialog. Payment branches to Alipay, which runs on a worker thread and posts its result
 * back, or to WeChat, whose success arrives later as a broadcast and triggers a server report.
 * orderId, orderInfo and goodsList are shared by all of these, and sizer is shared with the item
 * holder.
 */
package com.obtevio.live.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sobot.chat.api.model.f;
import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.info.ExpressInfo;
import com.obtevio.live.info.MyOrderGoodsInfo;
import com.obtevio.live.info.MyOrderInfo;
import com.obtevio.live.info.PayInfo;
import com.obtevio.live.info.WechatPayInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.AppConfig;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ScreenWidthAdapter1920;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.OrderDetailExpressPopupView;
import com.obtevio.live.view.OrderDetailSelectPayTypePopupView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends AppCompatActivity {
    /**
     * Same object as this, kept so the anonymous request, runnable and thread classes can pass the
     * activity as a Context without qualifying this.
     */
    private Activity activity;
    /**
     * Created in onCreate on the main thread, so every runnable posted through it runs on the main
     * thread; the Alipay worker relies on this to touch views and call finish.
     */
    private Handler handler;
    /**
     * Sizes, margins and text sizes are set through this builder in design units rather than raw
     * pixels; GoodsViewHolder uses it too, so it must exist before the adapter creates any holder.
     */
    private DensityViewBuilder sizer;

    private TextView statusText;
    private TextView expressButton;
    /**
     * One tall action button; updateButton rewrites its label and click listener on every load
     * according to the order status.
     */
    private TextView actionButton;
    private RecyclerView goodsRecycler;
    private GoodsAdapter goodsAdapter;
    private TextView totalPriceText;
    private TextView totalAmountText;
    private TextView nameText;
    private TextView addressText;
    private TextView phoneText;
    private TextView orderNumText;
    private TextView tradeNumText;
    private TextView createTimeText;
    private TextView sendTimeText;
    private TextView dealTimeText;
    private TextView payTimeText;
    /**
     * Overlay views declared in the layout; onBackPressed closes them before it lets the screen
     * finish.
     */
    private OrderDetailExpressPopupView expressPopup;
    private OrderDetailSelectPayTypePopupView payTypePopup;

    /**
     * Set once in parseIntent and sent as order_id by every request on this screen; it is -1 when
     * the extra is missing and stays 0 if there is no intent.
     */
    private int orderId;
    /**
     * Null until the first detail request succeeds; updateView returns early while it is null, and
     * evaluate checks it as well.
     */
    private MyOrderInfo orderInfo;
    /**
     * Starts as an empty list, so the adapter reports zero items before loading; updateView
     * replaces the reference with the server list, and because the adapter always reads this
     * field, notifyDataSetChanged picks up the new list.
     */
    private List<MyOrderGoodsInfo> goodsList = new ArrayList<>();

    /**
     * Listens for this screen's WeChat payment result broadcasts; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            final String action = intent.getAction();
            if (action != null) {
                // Only the success action sends the server report; the failure action is
                // registered too, but it passes through here with no effect.
                if (action.equals("action_order_detail_wx_pay_success")) {
                    reportWechatPay();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sizer = new DensityViewBuilder(this);
        handler = new Handler();
        // Views are found and sized before anything else, so the later steps can use the fields
        // assigned in initViews.
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_order_detail_wx_pay_success");
        filter.addAction("action_order_detail_wx_pay_failed");
        registerReceiver(payResultReceiver, filter);
        // orderId has to be set here, before the first onResume, because onResume sends it
        // straight away in the detail request.
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from payment, evaluation or the cart refreshes
        // the status, times and action button.
        loadOrderDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set at construction and never reassigned, so this always unregisters the
        // receiver that onCreate registered.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Each brace block looks up one view or group, gives it a size and margins through sizer
        // and loads its background drawable; the blocks are independent, but the fields assigned
        // here are read later by updateView and updateButton.
        setContentView(R.layout.order_detail_activity);

        {
            ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.my_order);
        }

        {
            BackView view = findViewById(R.id.view_back);
            view.setOnBackClickListener(new BackView.OnBackClickListener() {
                @Override
                public void onBack() {
                    onBackPressed();
                }
            });
        }

        {
            ImageView view = findViewById(R.id.image_title);
            sizer.setView(view).setWidth(421).setHeight(182).setTopMargin(10);
            ImageLoader.loadResource(view, R.drawable.order_detail_title);
        }

        {
            statusText = findViewById(R.id.text_status);
            sizer.setView(statusText).setWidth(266).setHeight(88).setTopMargin(30).setRightMargin(50).setTextSize2(44);
            ImageLoader.loadResource(statusText, R.drawable.order_detail_yellow_btn);
        }

        {
            expressButton = findViewById(R.id.text_express);
            sizer.setView(expressButton).setWidth(266).setHeight(88).setTopMargin(30).setRightMargin(50).setTextSize2(44);
            ImageLoader.loadResource(expressButton, R.drawable.order_detail_yellow_btn);
        }

        {
            actionButton = findViewById(R.id.text_btn);
            // Narrow and tall (151 by 311 units), which is why updateButton writes its labels one
            // character per line.
            sizer.setView(actionButton).setWidth(151).setHeight(311).setTopMargin(20).setRightMargin(50).setTextSize2(50);
            ImageLoader.loadResource(actionButton, R.drawable.order_detail_btn);
        }

        {
            goodsRecycler = findViewById(R.id.view_recycler);
            // Goods scroll horizontally; the decoration adds a left gap only before the first
            // item.
            goodsRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            goodsRecycler.addItemDecoration(new SpaceItemDecoration());
            goodsAdapter = new GoodsAdapter(activity);
            goodsRecycler.setAdapter(goodsAdapter);
        }

        {
            View view = findViewById(R.id.line1);
            sizer.setView(view).setHeight(4).setTopMargin(30);
        }

        {
            TextView view = findViewById(R.id.text_service);
            sizer.setView(view).setWidth(266).setHeight(88).setTopMargin(50).setLeftMargin(50);
            ImageLoader.loadResource(view, R.drawable.order_detail_yellow_btn);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only schedules the action to run 100 ms later on the main thread
                    // instead of inside the click callback; every action button on this screen
                    // uses the same pattern.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            contactService();
                        }
                    }, 100L);
                }
            });
        }

        {
            LinearLayout view = findViewById(R.id.layout_total);
            // The total box holds two text lines, price and item count, both filled by updateView
            // from format resources.
            sizer.setView(view).setWidth(376).setHeight(194).setTopMargin(30).setLeftMargin(50);
            ImageLoader.loadResource(view, R.drawable.order_detail_total);
            totalPriceText = findViewById(R.id.text_total_price);
            sizer.setView(totalPriceText).setLeftMargin(20).setTextSize2(42);
            totalAmountText = findViewById(R.id.text_total_amount);
            sizer.setView(totalAmountText).setTopMargin(20).setLeftMargin(20).setTextSize2(42);
        }

        {
            RelativeLayout view = findViewById(R.id.layout_info);
            // The info panel holds the receiver's phone, name and address; the positions come from
            // the layout, and this block only sets sizes and text sizes.
            sizer.setView(view).setWidth(1204).setHeight(341).setTopMargin(10);
            ImageLoader.loadResource(view, R.drawable.order_detail_info);
            phoneText = findViewById(R.id.text_phone);
            sizer.setView(phoneText).setTopMargin(10).setRightMargin(10).setTextSize2(32);
            nameText = findViewById(R.id.text_name);
            sizer.setView(nameText).setTopMargin(10).setLeftMargin(10).setTextSize2(32);
            addressText = findViewById(R.id.text_address);
            sizer.setView(addressText).setLeftMargin(10).setTextSize2(32);
        }

        {
            View view = findViewById(R.id.line);
            sizer.setView(view).setHeight(4).setTopMargin(10);
        }

        {
            LinearLayout view = findViewById(R.id.layout_bottom);
            // Order number, trade number and the four time rows share this padded container;
            // updateView shows or hides each row separately.
            sizer.setView(view).setPadding(10, 10, 10, 10);
            orderNumText = findViewById(R.id.text_order_num);
            sizer.setView(orderNumText).setTextSize2(32);
            tradeNumText = findViewById(R.id.text_trade_num);
            sizer.setView(tradeNumText).setTextSize2(32);
            createTimeText = findViewById(R.id.text_create_time);
            sizer.setView(createTimeText).setTextSize2(32);
            sendTimeText = findViewById(R.id.text_send_time);
            sizer.setView(sendTimeText).setTextSize2(32);
            payTimeText = findViewById(R.id.text_pay_time);
            sizer.setView(payTimeText).setTextSize2(32);
            dealTimeText = findViewById(R.id.text_deal_time);
            sizer.setView(dealTimeText).setTextSize2(32);
        }

        {
            // Both popups are plain views in the layout, so showing and hiding them never leaves
            // this activity.
            expressPopup = findViewById(R.id.view_express_popup);
            payTypePopup = findViewById(R.id.view_pay_type_popup);
        }
    }

    /**
     * 解析Intent
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when the extra is absent, and the server then receives -1 as
            // order_id.
            orderId = intent.getIntExtra("OrderId", -1);
        }
    }

    /**
     * 更新View
     */
    private void updateView() {
        // Returns silently before any successful load, and also when a load returned null.
        if (orderInfo == null) return;
        // The button is updated first and does not depend on the goods-list check below.
        updateButton();
        // Statuses 0 to 4 map to the pay, receive, evaluate, done and cancel labels; any other
        // value leaves the previous status text in place.
        switch (orderInfo.order_status) {
            case 0: {
                statusText.setText(R.string.my_order_pay);
                break;
            }
            case 1: {
                statusText.setText(R.string.my_order_receive);
                break;
            }
            case 2: {
                statusText.setText(R.string.my_order_evaluate);
                break;
            }
            case 3: {
                statusText.setText(R.string.my_order_done);
                break;
            }
            case 4: {
                statusText.setText(R.string.my_order_cancel);
                break;
            }
        }

        // Everything below is filled only when the goods list is present; with a null list the
        // page keeps whatever it showed before, including its initial empty state.
        if (orderInfo.goodsList != null) {
            goodsList = orderInfo.goodsList;
            goodsAdapter.notifyDataSetChanged();

            totalPriceText.setText(getResources().getString(R.string.order_detail_total_price, orderInfo.order_price));
            totalAmountText.setText(getResources().getString(R.string.order_detail_total_number, orderInfo.goodsNumber));

            phoneText.setText(orderInfo.consignee_phone);
            nameText.setText(getResources().getString(R.string.order_detail_receiver, orderInfo.consignee_name));
            // The address line is the province, city, county and detail strings joined with no
            // separator and placed into one format resource.
            addressText.setText(getResources().getString(R.string.order_detail_receiver_address, orderInfo.region_province_name + orderInfo.region_city_name + orderInfo.region_county_name + orderInfo.addr_detail_name));

            orderNumText.setText(getResources().getString(R.string.order_detail_order_number, orderInfo.order_code));
            // The trade number row is touched only for pay_mode 0: it is shown with the Alipay
            // code when there is one and hidden otherwise; for other pay modes it keeps its
            // earlier state.
            if (orderInfo.pay_mode == 0) {
                if (orderInfo.alipay_code != null) {
                    tradeNumText.setVisibility(View.VISIBLE);
                    tradeNumText.setText(getResources().getString(R.string.order_detail_alipay_code, orderInfo.alipay_code));
                } else {
                    tradeNumText.setVisibility(View.GONE);
                }
            }

            // Tracking is offered only for statuses 1, 2 and 3; every other status hides the
            // button, and its listener is replaced on every load.
            if (orderInfo.order_status == 1 || orderInfo.order_status == 2 || orderInfo.order_status == 3) {
                expressButton.setVisibility(View.VISIBLE);
                expressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadExpress();
                            }
                        }, 100L);
                    }
                });
            } else {
                expressButton.setVisibility(View.GONE);
            }

            // The times are epoch milliseconds, each shown as year.month.day hour:minute:second in
            // the device locale; a value of 0 or less hides its row and clears its text, so an
            // order that has only a create time shows just one row.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
            if (orderInfo.order_create_time > 0L) {
                createTimeText.setVisibility(View.VISIBLE);
                createTimeText.setText(getResources().getString(R.string.order_detail_create_time, format.format(new Date(orderInfo.order_create_time))));
            } else {
                createTimeText.setVisibility(View.GONE);
                createTimeText.setText("");
            }

            if (orderInfo.order_pay_time > 0L) {
                payTimeText.setVisibility(View.VISIBLE);
                payTimeText.setText(getResources().getString(R.string.order_detail_pay_time, format.format(new Date(orderInfo.order_pay_time))));
            } else {
                payTimeText.setVisibility(View.GONE);
                payTimeText.setText("");
            }

            if (orderInfo.order_send_time > 0L) {
                sendTimeText.setVisibility(View.VISIBLE);
                sendTimeText.setText(getResources().getString(R.string.order_detail_send_time, format.format(new Date(orderInfo.order_send_time))));
            } else {
                sendTimeText.setVisibility(View.GONE);
                sendTimeText.setText("");
            }

            if (orderInfo.order_end_time > 0L) {
                dealTimeText.setVisibility(View.VISIBLE);
                dealTimeText.setText(getResources().getString(R.string.order_detail_end_time, format.format(new Date(orderInfo.order_end_time))));
            } else {
                dealTimeText.setVisibility(View.GONE);
                dealTimeText.setText("");
            }
        }
    }

    /**
     * Needs orderInfo to be non-null, which updateView checks before it calls this; each case
     * replaces the previous click listener, so repeated loads never stack handlers.
     */
    private void updateButton() {
        switch (orderInfo.order_status) {
            case 0: {
                // The newlines stack the four characters vertically to fit the narrow button.
                actionButton.setText("立\n即\n付\n款");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is shown before its listener is set; the listener is set again
                        // on every click and passes the chosen pay type on, and payOrder sends it
                        // as pay_mode.
                        payTypePopup.show();
                        payTypePopup.setOnOrderDetailSelectPayTypePopupClickListener(new OrderDetailSelectPayTypePopupView.PayTypeSelectListener() {
                            @Override
                            public void onPayTypeSelected(final int payType) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        payOrder(payType);
                                    }
                                }, 100L);
                            }
                        });
                    }
                });
                break;
            }
            case 1: {
                actionButton.setText("确\n认\n收\n货");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                confirmReceipt();
                            }
                        }, 100L);
                    }
                });
                break;
            }
            case 2: {
                actionButton.setText("立\n即\n评\n价");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                evaluate();
                            }
                        }, 100L);
                    }
                });
                break;
            }
            case 3: {
                actionButton.setText("再\n次\n购\n买");
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                buyAgain();
                            }
                        }, 100L);
                    }
                });
                break;
            }
            case 4: {
                // Cancelled orders get no action, so the button is hidden.
                actionButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 打开客服
     */
    private void contactService() {
        // Runs only from the customer-service button, 100 ms after the click; the config is filled
        // with the key before it is handed over together with this activity.
        f config = new f();
        config.b("YOUR_SOBOT_APP_KEY");
        com.sobot.chat.a_2.a(activity, config);
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // Every request here starts from RequestParams.createParams and adds order_id; the
        // anonymous subclass supplies the callbacks, and execute sends the request.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.MyOrderRequest() {
            // Each request owns its own dialog, which is shown in onStart and dismissed from both
            // onComplete and onFinish.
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
            public void onSuccess(MyOrderInfo obj) {
                // The result is stored before the redraw; a null result is stored too, and
                // updateView then returns without changing anything.
                orderInfo = obj;
                updateView();
            }
        }.execute(activity, params);
    }

    /**
     * 确认收货
     */
    private void confirmReceipt() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.ReviewRequest() {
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
            public void onSuccess(Object obj) {
                // Once the server accepts the receipt, the reload brings the new status and the
                // matching action button from the server.
                loadOrderDetail();
            }
        }.execute(activity, params);
    }

    /**
     * 评论
     */
    private void evaluate() {
        // Nothing happens until the order and its goods list are loaded.
        if (orderInfo != null && orderInfo.goodsList != null) {
            // Exactly one goods item opens its evaluation form directly with that item; zero or
            // several items open the per-order list instead, so a two-item order goes to
            // OrderEvaluateListActivity.
            if (orderInfo.goodsList.size() == 1) {
                Intent intent = new Intent(this, EvaluateActivity.class);
                // Uses the order_id of the loaded order, not the id read from the intent.
                intent.putExtra("OrderId", orderInfo.order_id);
                intent.putExtra("MyOrderGoodsInfo", orderInfo.goodsList.get(0));
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, OrderEvaluateListActivity.class);
                intent.putExtra("OrderId", orderInfo.order_id);
                startActivity(intent);
            }
        }
    }

    /**
     * 支付订单
     */
    private void payOrder(final int payMode) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        // The pay type picked in the popup is sent as pay_mode, and the same value chooses the
        // client flow when the response arrives.
        RequestParams.putParam(params, "pay_mode", payMode);
        new ShopRequests.OrderPayRequest() {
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
            public void onSuccess(PayInfo obj) {
                // A null response starts nothing; pay_mode 0 starts Alipay with the order string,
                // 1 starts WeChat with the whole PayInfo, and any other mode is ignored.
                if (obj == null) return;
                if (payMode == 0) {
                    startAlipay(obj.payInfo);
                } else if (payMode == 1) {
                    startWechatPay(obj);
                }
            }
        }.execute(activity, params);
    }

    /**
     * 再次购买
     */
    private void buyAgain() {
        // On success the cart screen opens, and this activity stays below it on the back stack.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.CancelRequest() {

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
            public void onSuccess(Object obj) {
                activity.startActivity(new Intent(activity, ShoppingCartActivity.class));
            }
        }.execute(activity, params);
    }

    /**
     * 支付宝支付业务
     */
    private void startAlipay(final String payInfo) {
        // A null order string starts nothing and shows no message.
        if (payInfo == null) return;
        // payV2 blocks until the Alipay flow returns, so it runs on a separate thread; the result
        // is posted back through handler to the main thread before any toast, request or finish.
        Thread thread = new Thread() {
            @Override
            public void run() {
                PayTask task = new PayTask(activity);
                final Map<String, String> result = task.payV2(payInfo, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result map is reported as a network problem.
                        if (result == null) {
                            ToastUtils.showRes(activity, R.string.tip_network_is_down);
                        } else {
                            try {
                                // The result map is wrapped in a JSONObject so that resultStatus
                                // can be read as an int; a missing or non-numeric status throws,
                                // and its message is shown as a toast.
                                JSONObject json = new JSONObject(result);
                                int statusCode = json.getInt("resultStatus");
                                // Only status 9000 reports the payment to the server and closes
                                // this screen; any other status leaves the user here with no
                                // message.
                                if (statusCode == 9000) {
                                    // The report is sent before finish and is not waited for.
                                    reportPaySuccess();
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showMessage(activity, e.getMessage());
                            }
                        }

                    }
                });
            }
        };
        thread.start();
    }

    /**
     * 上报支付宝支付成功
     */
    private void reportPaySuccess() {
        // A report whose reply nobody waits for: all callbacks are empty, so no dialog is shown
        // and neither success nor failure reaches the user.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.FeedbackRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.execute(activity, params);
    }

    /**
     * 微信支付
     */
    private void startWechatPay(final PayInfo info) {
        // Reads the WeChat fields from PayInfo and sends nothing without them; info itself is
        // never null here, because payOrder returns on a null response.
        final WechatPayInfo wxInfo = info.wxMap;
        if (wxInfo == null) return;
        new Thread() {
            @Override
            public void run() {
                // The API object is created and registered with the app id on a background thread,
                // then the pay request is filled with the partner, prepay, nonce, timestamp and
                // sign values from the server.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
                api.registerApp("YOUR_WECHAT_APP_ID");

                PayReq req = new PayReq();
                // packageValue and appId are fixed strings; only the other fields come from the
                // server.
                req.packageValue = "Sign=WXPay";
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = wxInfo.partnerid;
                req.prepayId = wxInfo.prepayid;
                req.nonceStr = wxInfo.noncestr;
                req.timeStamp = wxInfo.timestamp;
                req.sign = wxInfo.sign;
                // Shared static state, set before sendReq on every payment and overwriting any
                // value another screen left there.
                AppConfig.value = "OrderDetail";
                // Nothing in this method waits for the outcome; on this screen the only path that
                // follows success is the broadcast handled by payResultReceiver.
                api.sendReq(req);
            }
        }.start();
    }

    /**
     * 上报微信支付成功
     */
    private void reportWechatPay() {
        // Triggered only by the success broadcast; like the Alipay report it has empty callbacks
        // and sends the same order_id.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.UpdateRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }.execute(activity, params);
    }

    /**
     * 加载物流信息
     */
    private void loadExpress() {
        // Reachable only from the tracking button, which exists only for statuses 1 to 3; a null
        // result shows nothing.
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "order_id", orderId);
        new ShopRequests.ExpressRequest() {

            private LoadingDialog dialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                dialog.showLoading(R.string.loading);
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
            public void onSuccess(ExpressInfo obj) {
                if (obj == null) return;
                expressPopup.showExpress(obj);
            }
        }.execute(activity, params);
    }

    @Override
    public void onBackPressed() {
        // Each back press closes at most one overlay, the tracking popup first and then the pay
        // type popup; only when both are closed does the screen finish.
        if (expressPopup.dismissIfShown()) return;
        if (payTypePopup.dismiss()) return;
        super.onBackPressed();
    }

    /**
     * Raw adapter over the outer goodsList field with no list of its own, so replacing the field
     * and notifying is enough to refresh it.
     */
    private class GoodsAdapter extends RecyclerView.Adapter {
        private Context context;

        GoodsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGoodsHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createGoodsHolder, so the cast always receives a
            // GoodsViewHolder.
            bindGoods((GoodsViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return goodsList.size();
        }

        public GoodsViewHolder createGoodsHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the item gets layout params
            // from the RecyclerView.
            return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.order_detail_goods_list_item, parent, false));
        }

        public void bindGoods(GoodsViewHolder holder, int position) {
            MyOrderGoodsInfo info = goodsList.get(position);
            // A null entry leaves the holder unbound.
            if (info != null) {
                // The quantity is shown as a plain number, so buy_number 3 shows 3; a missing name
                // or detail is cleared rather than left over from a recycled item.
                holder.amountText.setText(String.valueOf(info.buy_number));
                ImageLoader.loadUrl(holder.picImage, info.images);
                if (info.goods_name != null) {
                    holder.nameText.setText(info.goods_name);
                } else {
                    holder.nameText.setText("");
                }
                holder.priceText.setText(getResources().getString(R.string.my_order_price, info.goods_price));
                if (info.goodsDetail != null) {
                    holder.paramsText.setText(info.goodsDetail);
                } else {
                    holder.paramsText.setText("");
                }
            }
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout itemLayout;
        private final ImageView picImage;
        private final TextView nameText;
        private final TextView priceText;
        private final TextView paramsText;
        private final TextView amountText;

        /**
         * Sizes every part of the item once, at creation, through the outer sizer: a 480 square
         * cell, a 456 background area, a 240 picture and a 360 by 150 content block; binding only
         * sets texts and the image.
         */
        GoodsViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layout);
            sizer.setView(itemLayout).setWidth(480).setHeight(480);
            RelativeLayout areaLayout = itemView.findViewById(R.id.layout_area);
            sizer.setView(areaLayout).setWidth(456).setHeight(456);
            ImageLoader.loadResource(areaLayout, R.drawable.my_order_list_goods);
            picImage = itemView.findViewById(R.id.image_pic);
            sizer.setView(picImage).setWidth(240).setHeight(240).setTopMargin(20);
            RelativeLayout contentLayout = itemView.findViewById(R.id.layout_content);
            sizer.setView(contentLayout).setWidth(360).setHeight(150).setTopMargin(10).setPadding(20, 0, 20, 0);
            ImageLoader.loadResource(contentLayout, R.drawable.my_order_list_goods_content);
            nameText = itemView.findViewById(R.id.text_name);
            sizer.setView(nameText).setTextSize2(36);
            priceText = itemView.findViewById(R.id.text_price);
            sizer.setView(priceText).setTextSize2(32);
            paramsText = itemView.findViewById(R.id.text_params);
            sizer.setView(paramsText).setTextSize2(32);
            amountText = itemView.findViewById(R.id.text_amount);
            sizer.setView(amountText).setWidth(70).setHeight(70).setTextSize2(36);
            ImageLoader.loadResource(amountText, R.drawable.my_order_list_amount);
        }
    }

    /**
     * 第一项左侧留白
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Only adapter position 0 gets a left offset, which is 100 units scaled by
         * ScreenWidthAdapter1920; other items keep the offsets set by super, and a view with no
         * adapter position gets none.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = ScreenWidthAdapter1920.scaleWidthPx(activity, 100);
            }
        }
    }
}
