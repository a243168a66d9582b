/*
 * Serializable course record holding ids, names, texts, a picture, string prices, a spell time,
 * the teacher, int flags, and nested chapter and comment lists.
 */
package com.obtevio.live.info;

import java.io.Serializable;
import java.util.List;

/**
 * 课程信息
 */

public class CourseInfo implements Serializable {

    public int courseId;
    public String courseName;
    public int eduId;
    public String eduName;
    public int typeId;
    public String courseComment;
    public String courseDetail;
    //收费课程标识
    public int courseFreeOrNot;
    public String coursePicture;
    public String originPrice;
    public String spellPrice;
    public long courseSpellTime;
    public String courseTeacher;
    //拼团标识和购买标识
    public int spell_YoN;
    public int buyOrNot;
    //课程章节和评价列表
    public List<CourseListInfo> courseChapter;
    public List<CourseEvaluateInfo> courseCommentList;
}
