/*
 * Receives the WeChat Pay result from the WeChat SDK and turns it into an app-wide broadcast whose
 * action depends on which screen began the payment. onCreate and onNewIntent both pass the
 * launching intent to the IWXAPI, which calls onReq or onResp on this activity. onResp reads the
 * shared static AppConfig.value, which must name the originating screen when the result arrives.
 * It picks that screen's success or failed action, sends it and closes the activity, leaving the
 * listening screen to react.
 */
package com.obtevio.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtevio.live.util.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls in step with the result being
        // handled, rather than the intent that first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Broadcast the payment result to the screen that started the payment
        if (null != resp && resp.errCode == 0) {
            // Reaching here needs a non-null resp with errCode 0. Each check compares
            // AppConfig.value to one screen name, so at most one broadcast is sent, and none if
            // the value is null or matches no name; for example "Register" sends only
            // action_register_wx_pay_success.
            if (AppConfig.value != null && AppConfig.value.equals("SettleAccount")) {
                Intent intent = new Intent("action_settle_account_wx_pay_success");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("Register")) {
                Intent intent = new Intent("action_register_wx_pay_success");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("OrderDetail")) {
                Intent intent = new Intent("action_order_detail_wx_pay_success");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("MoneyGameCharge")) {
                Intent intent = new Intent("action_money_game_charge_wx_pay_success");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("ChargeCourseDetail")) {
                Intent intent = new Intent("action_charge_course_detail_wx_pay_success");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("ChargeCourseGroupJoin")) {
                Intent intent = new Intent("action_charge_course_group_join_wx_pay_success");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("ChargeGroupDetailJoin")) {
                Intent intent = new Intent("action_charge_group_detail_join_wx_pay_success");
                sendBroadcast(intent);
            }
        } else {
            // A null resp or any nonzero errCode lands here and sends the failed counterpart of
            // the same screen's action, using the same name matching as the success branch.
            if (AppConfig.value != null && AppConfig.value.equals("SettleAccount")) {
                Intent intent = new Intent("action_settle_account_wx_pay_failed");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("Register")) {
                Intent intent = new Intent("action_register_wx_pay_failed");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("OrderDetail")) {
                Intent intent = new Intent("action_order_detail_wx_pay_failed");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("MoneyGameCharge")) {
                Intent intent = new Intent("action_money_game_charge_wx_pay_failed");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("ChargeCourseDetail")) {
                Intent intent = new Intent("action_charge_course_detail_wx_pay_failed");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("ChargeCourseGroupJoin")) {
                Intent intent = new Intent("action_charge_course_group_join_wx_pay_failed");
                sendBroadcast(intent);
            }
            if (AppConfig.value != null && AppConfig.value.equals("ChargeGroupDetailJoin")) {
                Intent intent = new Intent("action_charge_group_detail_join_wx_pay_failed");
                sendBroadcast(intent);
            }
        }
        // Finishing in every case, including when no name matched, closes this activity as soon as
        // the result is handled.
        finish();
    }
}
