// Stand-in for the Alibaba cloud push SDK: no push server is reachable, so register answers failed.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);
}
