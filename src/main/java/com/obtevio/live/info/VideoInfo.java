/*
 * Video record: id, name, file, picture, an int status and a course id.
 */
package com.obtevio.live.info;

/**
 * 视频信息
 */

public class VideoInfo {

    public int videoId;
    public String videoName;
    public String videoFile;
    public String videoPicture;
    public int videoStatus;
    public int courseId;
}
