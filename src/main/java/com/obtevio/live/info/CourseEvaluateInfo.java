/*
 * Serializable course comment: the author's account and portrait, the message text and a long
 * timestamp.
 */
package com.obtevio.live.info;

import java.io.Serializable;

/**
 * 课程评价详情
 */

public class CourseEvaluateInfo implements Serializable {

    public String user_account;
    public String commentMessage;
    public String user_head_portrait;

    public long commentTime;
}
