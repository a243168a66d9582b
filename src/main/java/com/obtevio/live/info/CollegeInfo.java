/*
 * Describes one college entry: its id and name, detail text with an int type, link and download
 * addresses, logo, image list and a boolean flag.
 */
package com.obtevio.live.info;

import java.util.List;

/**
 * 学院信息
 */

public class CollegeInfo {

    public int eduId;
    public String eduName;
    public String eduDetail;
    public int eduDetailType;
    public String linkAddress;
    public String downloadAddress;
    public String eduLogo;
    public List<String> imageList;
    //收藏标识
    public boolean collectValue;

}
