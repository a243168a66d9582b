// Stand-in for the QQ open SDK's Tencent entry (scrambled name kept as ShareHelper calls it). No QQ
// app is installed here: a share is kept as the last one sent and answered as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c_2 {
    public static Bundle lastShare;

    public static c_2 a(String appId, Context context) {
        return new c_2();
    }

    public void a(Activity activity, Bundle params, b_2 listener) {
        lastShare = params;
        listener.a();
    }

    public void b(Activity activity, Bundle params, b_2 listener) {
        lastShare = params;
        listener.a();
    }

    public static boolean a(int requestCode, int resultCode, Intent data, b_2 listener) {
        return false;
    }

    public static void a(Intent data, b_2 listener) {
    }
}
