// Stand-in for the Sobot customer-service SDK entry (scrambled name kept as the code calls it):
// init keeps the app key; starting a chat records the last request, as no Sobot service is reachable.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.model.f;

public class a_2 {
    public static String appKey;
    public static f lastChat;

    public static void a(Context context, String appKey, String partnerId) {
        a_2.appKey = appKey;
    }

    public static void a(Context context, String uid) {
    }

    public static void a(Context context, f information) {
        lastChat = information;
    }
}
