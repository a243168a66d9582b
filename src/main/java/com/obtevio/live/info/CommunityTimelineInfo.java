/*
 * One timeline post: the date as a long, the author's name and portrait, an image list and the
 * text.
 */
package com.obtevio.live.info;

import java.util.List;

public class CommunityTimelineInfo {

    //时间，名字，头像，全局图片数据，动态数据
    public long date;
    public String name;
    public String portrait;
    public List<String> imageList;
    public String content;
}
