/*
 * Static helpers that share no state: status bar window flags, phone and password checks, number
 * and emoji formatting, clearing the log folder and returning to a list screen. Several methods
 * only call one other, so each behaviour has a single body to change.
 */
package com.obtevio.live.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.obtevio.live.activity.MyOrderActivity;
import com.obtevio.live.activity.PostSaleActivity;

import java.io.File;
import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * Static helpers: status bar, phone and password checks, number formats, emoji, logs and the screen
 * to go back to after a form is sent.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name; when it is missing the id is 0 and the height
        // returned is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Lays the content under a transparent status bar.
     */
    public static void setTranslucentStatus(Activity activity) {
        // Below API 21 nothing changes, since setStatusBarColor is only available from that level.
        if (Build.VERSION.SDK_INT >= 21) {
            // setSystemUiVisibility replaces the whole flag set, so flags set earlier on the decor
            // view are cleared.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void setTranslucent(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void setTransparent(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTranslucentStatus(activity);
    }

    public static void refreshStatusBar(Context context) {
        // A Context that is not an Activity has no window to change and is ignored.
        if (context instanceof Activity) {
            setTranslucentStatus((Activity) context);
        }
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void enterFullScreen(Activity activity) {
        hideStatusBar(activity);
    }

    public static void exitFullScreen(Activity activity) {
        showStatusBar(activity);
    }

    /**
     * A mobile number is 11 digits starting with 1.
     */
    public static boolean isPhoneIllegal(String phone) {
        // matches tests the whole string, so "2380000000" (no leading 1) and the 12-digit
        // "138000000030" are both illegal, and so is null.
        return phone == null || !phone.matches("1\\d{10}");
    }

    public static boolean isPhoneInvalid(String phone) {
        return isPhoneIllegal(phone);
    }

    /**
     * The password is sent as its MD5 digest in lower-case hex, the same for log in, register and
     * change.
     */
    public static String encryptPassword(String password) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))) {
                // b & 0xff makes each byte an int from 0 to 255, and %02x pads it to two digits,
                // so the 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown digest or encoding, and the exception a null password causes, all surface
            // as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String encodePassword(String password) {
        return encryptPassword(password);
    }

    public static String encrypt(String password) {
        return encryptPassword(password);
    }

    /**
     * A number with two decimals ("12.5" gives "12.50"); text that is no number stays as it is.
     */
    public static String formatPrice(String price) {
        try {
            // HALF_UP rounds "12.345" to "12.35"; null or non-numeric text throws a
            // RuntimeException and is returned unchanged.
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    /**
     * A whole or decimal amount without trailing zeros ("100.00" gives "100").
     */
    public static String formatAmount(String amount) {
        try {
            // stripTrailingZeros turns 100.00 into 1E+2, and toPlainString prints it back as
            // "100"; "0.50" gives "0.5".
            return new BigDecimal(amount.trim()).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }

    public static String formatNumber(String number) {
        return formatAmount(number);
    }

    /**
     * The emoji of a hexadecimal code point, e.g. "1F602".
     */
    public static String hexToEmoji(String hex) {
        // parseInt reads "1F602" as 0x1F602, which is above 0xFFFF, so toChars returns a surrogate
        // pair; bad hex or a value outside Unicode throws.
        return new String(Character.toChars(Integer.parseInt(hex, 16)));
    }

    public static String decodeEmoji(String hex) {
        return hexToEmoji(hex);
    }

    /**
     * Deletes the log files that were uploaded (the app's "logs" folder).
     */
    public static void deleteLogs(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable; then nothing
        // is deleted.
        File dir = context.getExternalFilesDir("logs");
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Only files directly in the folder are removed, and a failed delete is ignored.
                file.delete();
            }
        }
    }

    /**
     * After an after-sale application: back to the after-sale list, which loads again.
     */
    public static void start(Context context) {
        // CLEAR_TOP with SINGLE_TOP finishes the screens above an after-sale list already in the
        // task and passes it this intent through onNewIntent instead of creating a new one. If
        // there is none, a new list starts.
        context.startActivity(new Intent(context, PostSaleActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * After an evaluation: back to the order list, which loads again.
     */
    public static void jumpAfterEvaluate(Activity activity) {
        // The same flags bring an order list that is already in the task to the top and hand it
        // this intent.
        activity.startActivity(new Intent(activity, MyOrderActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
