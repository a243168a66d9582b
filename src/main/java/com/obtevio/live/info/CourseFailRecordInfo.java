/*
 * Links a CourseInfo to an int spellId and holds nothing else.
 */
package com.obtevio.live.info;

public class CourseFailRecordInfo {

    public CourseInfo course;
    public int spellId;
}
