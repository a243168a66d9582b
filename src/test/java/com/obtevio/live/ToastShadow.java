/*
 * Shadows Toast.makeText for Robolectric tests that register it, turning a null text into an empty
 * one before the usual shadow takes over.
 */
package com.obtevio.live;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Robolectric's Toast.makeText refuses the null text that Android accepts (ToastUtils passes it). */
@Implements(Toast.class)
public class ToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Handing on to ShadowToast keeps the toast recorded, so the latest-toast lookups still
        // find it, with text "".
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
