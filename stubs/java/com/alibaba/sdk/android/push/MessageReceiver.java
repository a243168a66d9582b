// Stand-in for the Alibaba cloud push SDK's message receiver; no push arrives here.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageReceiver extends BroadcastReceiver {
    /**
     * Drops every broadcast, where the Alibaba SDK's receiver parses push intents and hands them
     * to callbacks such as onMessage and onNotification.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
