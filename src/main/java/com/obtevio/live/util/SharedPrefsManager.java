/*
 * One shared instance reads and writes strings in a single private preferences file, and every
 * call needs a Context to reach it.
 */
package com.obtevio.live.util;

import android.content.Context;

/**
 * The app's one SharedPreferences file.
 */
public class SharedPrefsManager {
    private static final SharedPrefsManager instance = new SharedPrefsManager();

    public static SharedPrefsManager getInstance() {
        return instance;
    }

    public void putString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences("obtevio", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key) {
        // A key that was never stored gives null.
        return context.getSharedPreferences("obtevio", Context.MODE_PRIVATE).getString(key, null);
    }
}
