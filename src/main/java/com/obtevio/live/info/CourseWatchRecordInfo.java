/*
 * Bundles a CourseInfo with a VideoInfo, the same shape as CourseBuyRecordInfo.
 */
package com.obtevio.live.info;

public class CourseWatchRecordInfo {

    public CourseInfo course;
    public VideoInfo video;
}
