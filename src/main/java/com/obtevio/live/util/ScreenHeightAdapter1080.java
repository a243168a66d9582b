/*
 * Scales a size drawn for a 1080-pixel-tall design to the device's screen height, in pixels or dp.
 * Results round to nearest, and a zero result becomes 1.
 */
package com.obtevio.live.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 以高度为1080px时的屏幕适配方案
 */
public class ScreenHeightAdapter1080 {

    public static int scaleHeightPx(Context context, float pxHeight1080) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pixelHeight = dm.heightPixels;

        // Float math, then adding 0.5 and truncating, rounds the result: 100 on a 2340-pixel-tall
        // screen gives 216.67, so 217.
        int pxTarget = (int) (pxHeight1080 * pixelHeight / 1080 + 0.5f);
        if (pxTarget == 0) {
            pxTarget = 1;
        }
        return pxTarget;
    }

    public static int scaledHeightToDp(Context context, float pxHeight1080) {
        int pxTarget = scaleHeightPx(context, pxHeight1080);
        return pxToDp(context, pxTarget);
    }

    /**
     * Divides by density with the same rounding: 217 at density 2.75 gives 79.
     */
    private static int pxToDp(Context context, float pxHeight1080) {
        float density = context.getResources().getDisplayMetrics().density;
        int dpTarget = (int) (pxHeight1080 / density + 0.5f);
        if (dpTarget == 0) {
            dpTarget = 1;
        }
        return dpTarget;
    }
}
