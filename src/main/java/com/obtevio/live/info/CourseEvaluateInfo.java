package com.obtevio.live.info;

/**
 * 课程评价详情
 */

public class CourseEvaluateInfo {

    public String user_account;
    public String commentMessage;
    public String user_head_portrait;

    /**
     * commentTime is a long, so an unset time reads as zero.
     */
    public long commentTime;
}
