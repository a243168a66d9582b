/*
 * Share payload of four strings: url, title, image and detail.
 */
package com.obtevio.live.info;

public class ShareInfo {

    public String url;
    public String title;
    public String image;
    public String detail;
}
