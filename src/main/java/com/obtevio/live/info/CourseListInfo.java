package com.obtevio.live.info;

/**
 * 课程章节列表
 */

public class CourseListInfo {

    /**
     * Same video fields as VideoInfo, but a separate, unrelated type.
     */
    public int videoId;
    public String videoName;
    public String videoFile;
}
