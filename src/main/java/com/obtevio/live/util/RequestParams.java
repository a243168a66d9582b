package com.obtevio.live.util;

import android.content.Context;

import c.ab;
import c.v;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds request maps: plain string fields and ab parts, each keyed by name.
 */
public class RequestParams {

    /**
     * A null map or key makes this a no-op. A null value is stored as "", never as the text
     * "null".
     */
    public static void putParam(Map<String, String> params, String key, Object value) {
        if (params != null && key != null) {
            params.put(key, stringify(value));
        }
    }

    /**
     * Unlike putParam, a null value is skipped rather than stored.
     */
    public static void putPart(Map<String, ab> params, String key, ab value) {
        if (params != null && key != null && value != null) {
            params.put(key, value);
        }
    }

    private static String stringify(Object value) {
        return String.valueOf(value == null ? "" : value);
    }

    public static Map<String, String> createParams(Context context) {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    /**
     * Every map from here starts with a "user_token" part taken from TokenManager.
     */
    public static Map<String, ab> createTokenParams(Context context) {
        Map<String, ab> params = new HashMap<>();
        params.put("user_token", textPart(TokenManager.getInstance().getToken(context)));
        return params;
    }

    public static ab textPart(String value) {
        return ab.a(v.a("text/plain"), value);
    }

    public static ab imagePart(File value) {
        return ab.a(v.a("image/jpg"), value);
    }

    public static ab filePart(File value) {
        return ab.a(v.a("text/plain"), value);
    }
}
