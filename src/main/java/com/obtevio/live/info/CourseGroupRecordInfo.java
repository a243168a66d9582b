/*
 * Links a CourseInfo to an int spellId, the same shape as CourseFailRecordInfo.
 */
package com.obtevio.live.info;

public class CourseGroupRecordInfo {

    public CourseInfo course;
    public int spellId;
}
