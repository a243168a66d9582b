/*
 * Lazily created singleton that saves a token string under the preference key "token" through
 * SharedPrefsManager and reads it back.
 */
package com.obtevio.live.util;

import android.content.Context;

public class TokenManager {
    private static TokenManager instance = null;

    private TokenManager() {

    }

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public void saveToken(Context context, String token) {
        SharedPrefsManager.getInstance().putString(context,
                "token", token);
    }

    public String getToken(Context context) {
        String token = SharedPrefsManager.getInstance().getString(context,
                "token");
        // A null from storage becomes an empty string, so getToken never returns null.
        if (token == null) {
            token = "";
        }
        return token;
    }
}
