/*
 * Serializable chapter entry: a video id, a name and a file string.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 课程章节列表
 */

public class CourseListInfo implements Serializable {

    public int videoId;
    public String videoName;
    public String videoFile;
}
