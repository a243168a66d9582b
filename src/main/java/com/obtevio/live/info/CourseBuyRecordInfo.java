/*
 * Bundles a CourseInfo with a VideoInfo and has no other fields.
 */
package com.obtevio.live.info;

public class CourseBuyRecordInfo {

    public CourseInfo course;
    public VideoInfo video;
}
