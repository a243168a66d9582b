/*
 * Fills request maps for HTTP calls, dropping entries with a null map or key, and seeds the
 * multipart map with the user token.
 */
package com.obtevio.live.util;

import android.content.Context;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds request maps: plain string fields and RequestBody parts, each keyed by name.
 */
public class RequestParams {

    public static void putParam(Map<String, String> params, String key, Object value) {
        if (params != null && key != null) {
            // A null value is stored as an empty string and anything else via String.valueOf, so
            // putParam(m, "page", 3) stores "3", and a repeated key overwrites the earlier value.
            params.put(key, stringify(value));
        }
    }

    public static void putPart(Map<String, RequestBody> params, String key, RequestBody value) {
        // Null parts are skipped rather than stored.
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

    public static Map<String, RequestBody> createTokenParams(Context context) {
        Map<String, RequestBody> params = new HashMap<>();
        // Each map made here starts with a text/plain "user_token" part read from TokenManager for
        // this context.
        params.put("user_token", textPart(TokenManager.getInstance().getToken(context)));
        return params;
    }

    public static RequestBody textPart(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    public static RequestBody imagePart(File value) {
        return RequestBody.create(MediaType.parse("image/jpg"), value);
    }

    /**
     * Sends the file bytes with a text/plain type, unlike imagePart's image/jpg.
     */
    public static RequestBody filePart(File value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }
}
