/*
 * Builds share requests: Bundles handed to tencentApi for the QQ-named methods, and
 * SendMessageToWX requests sent through the WeChat open SDK, plus static entry points that wrap a
 * view in a ScreenViewBuilder. The constructor registers the WeChat app and assigns tencentApi
 * from com.tencent.tauth.c_2.a, so it has to run before any share method. Every Tencent call
 * passes the same private ShareListener, and onActivityResult routes activity results back through
 * that listener.
 */
package com.obtevio.live.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class ShareHelper {
    private Activity activity;
    private IWXAPI wxApi;
    private com.tencent.tauth.c_2 tencentApi;
    private ShareListener listener;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        // Registration happens right after creation, before any shareWebpage call can reach
        // sendReq.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        tencentApi = com.tencent.tauth.c_2.a("YOUR_QQ_APP_ID", activity.getApplicationContext());
        listener = new ShareListener();
    }

    public void shareQq(String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        // Built fresh per call; imageUrl goes in as a single string here.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        // When tencentApi is null the bundle is built and then dropped without any callback.
        if (tencentApi != null) {
            tencentApi.a(activity, params, listener);
        }
    }

    public void shareQzone(String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> list = new ArrayList<>();
        list.add(imageUrl);
        // Unlike shareQq, the image is wrapped in a one-element string list under the same
        // "imageUrl" key, and the bundle goes to tencentApi.b.
        params.putStringArrayList("imageUrl", list);
        if (tencentApi != null) {
            tencentApi.b(activity, params, listener);
        }
    }

    public void shareWebpage(String title, String description, String url, int res) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, serves as the request's transaction
        // identifier.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession targets a chat; shareWebpageTimeline differs only in using
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Setting the thumbnail after req.message is assigned still works because req holds the
        // same msg object.
        msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), res));
        wxApi.sendReq(req);
    }

    public void shareWebpageTimeline(String title, String description, String url, int res) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        msg.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), res));
        wxApi.sendReq(req);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.tencent.tauth.c_2.a(requestCode, resultCode, data, listener);
        // Every result is first forwarded to c_2.a; the second call runs only for request code
        // 10100 with one of the three listed result codes, so (10100, 10104) reaches both calls
        // and (10100, -1) only the first.
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                com.tencent.tauth.c_2.a(data, listener);
            }
        }
    }

    /**
     * Sizes a view from its design size on a 1920-wide screen (see ScreenViewBuilder).
     */
    public static ScreenViewBuilder scale(View view) {
        // Each call makes a new builder bound to the view's own context.
        return new ScreenViewBuilder(view.getContext()).setView(view);
    }

    public static ScreenViewBuilder layout(View view) {
        return scale(view);
    }

    /**
     * Its three overrides have empty bodies, so whatever reaches them is discarded.
     */
    private class ShareListener implements com.tencent.tauth.b_2 {

        @Override
        public void a(Object response) {
        }

        @Override
        public void a(com.tencent.tauth.d_2 e) {
        }

        @Override
        public void a() {
        }
    }
}
