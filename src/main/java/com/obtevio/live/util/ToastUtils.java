/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the current
 * one instead of queueing another.
 */
package com.obtevio.live.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showRes(Context context, int resId) {
        if (context == null) {
            return;
        }
        showMessage(context, context.getResources().getString(resId));
    }

    @SuppressLint("ShowToast")
    public static void showMessage(Context context, CharSequence message) {
        if (context == null || message == null) {
            return;
        }
        if (toast == null) {
            // Created once from the first context given and reused afterwards; a null context or
            // message returns early before this point.
            toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }
}
