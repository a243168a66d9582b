/*
 * Pairs a top-level type id with a second-level id, a name and an icon.
 */
package com.obtevio.live.info;

/**
 * 学院类别信息
 */

public class CollegeCategoryInfo {

    public int typeId;
    public int secTypeId;
    public String secTypeName;
    public String typeIcon;
}
