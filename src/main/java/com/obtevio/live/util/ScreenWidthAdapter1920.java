/*
 * Scales a size drawn for a 1920-pixel-wide design to the device's screen width, in pixels or dp.
 * Results round to nearest, and a zero result becomes 1.
 */
package com.obtevio.live.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 以宽度为1920px时的屏幕适配方案
 */
public class ScreenWidthAdapter1920 {

    public static int scaleWidthPx(Context context, float px1920Width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pixelWidth = dm.widthPixels;

        // Float math, then adding 0.5 and truncating, rounds the result: 100 on a 1080-pixel-wide
        // screen gives 56.25, so 56.
        int pxTarget = (int) (px1920Width * pixelWidth / 1920 + 0.5f);
        if (pxTarget == 0) {
            pxTarget = 1;
        }
        return pxTarget;
    }

    public static int scaledWidthToDp(Context context, float px1920Width) {
        int pxTarget = scaleWidthPx(context, px1920Width);
        return pxToDp(context, pxTarget);
    }

    /**
     * Divides by density with the same rounding: 56 at density 3 gives 18.67, so 19.
     */
    private static int pxToDp(Context context, float px1920Width) {
        float density = context.getResources().getDisplayMetrics().density;
        int dpTarget = (int) (px1920Width / density + 0.5f);
        if (dpTarget == 0) {
            dpTarget = 1;
        }
        return dpTarget;
    }
}
