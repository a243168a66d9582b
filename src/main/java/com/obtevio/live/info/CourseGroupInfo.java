/*
 * Carries a course, a SpellInfo, a user and the current time as a long, the same shape as
 * CourseGroupDetailInfo.
 */
package com.obtevio.live.info;

public class CourseGroupInfo {

    public CourseInfo course;
    public SpellInfo spell;
    public UserInfo user;
    //当前时间
    public long nowTime;
}
