// Stand-in for the Alibaba cloud push SDK's factory.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        // register fails at once on the calling thread; the Alibaba SDK answers after reaching its
        // push server.
        service = (ctx, callback) -> callback.onFailed("-1", "no push service here");
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
