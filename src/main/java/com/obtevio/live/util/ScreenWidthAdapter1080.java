/*
 * Scales a size drawn for a 1080-pixel-wide design to the device's screen width, in pixels or dp.
 * Results round to nearest, and a zero result becomes 1.
 */
package com.obtevio.live.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 以宽度为1080px时的屏幕适配方案
 */
public class ScreenWidthAdapter1080 {

    public static int scaleWidthPx(Context context, float px1080Width) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int pixelWidth = dm.widthPixels;

        // Float math, then adding 0.5 and truncating, rounds the result: 100 on a 1440-pixel-wide
        // screen gives 133.33, so 133.
        int pxTarget = (int) (px1080Width * pixelWidth / 1080 + 0.5f);
        if (pxTarget == 0) {
            pxTarget = 1;
        }
        return pxTarget;
    }

    public static int scaledWidthToDp(Context context, float px1080Width) {
        int pxTarget = scaleWidthPx(context, px1080Width);
        return pxToDp(context, pxTarget);
    }

    /**
     * Divides by density with the same rounding: 133 at density 3.5 gives 38.5, which truncates to
     * 38.
     */
    private static int pxToDp(Context context, float px1080Width) {
        float density = context.getResources().getDisplayMetrics().density;
        int dpTarget = (int) (px1080Width / density + 0.5f);
        if (dpTarget == 0) {
            dpTarget = 1;
        }
        return dpTarget;
    }
}
