/*
 * Groups a course, its SpellInfo, a UserInfo and the current time as a long.
 */
package com.obtevio.live.info;

public class CourseGroupDetailInfo {

    public CourseInfo course;
    public SpellInfo spell;
    public UserInfo user;
    //当前时间
    public long nowTime;
}
