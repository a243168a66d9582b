/*
 * Four public strings, title, detail, logo and url, with no behavior.
 */
package com.obtevio.live.info;

/**
 * 收费课程分享信息
 */

public class ChargeCourseShareInfo {

    public String title;
    public String detail;
    public String logo;
    public String url;
}
