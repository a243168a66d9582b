/*
 * Holds an app version as an integer plus a URL string for it.
 */
package com.obtevio.live.info;

/**
 * App版本信息
 */

public class ApkVersionInfo {

    public int apk_version;
    public String apk_url;
}
