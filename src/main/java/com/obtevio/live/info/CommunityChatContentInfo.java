package com.obtevio.live.info;

public class CommunityChatContentInfo {

    public String name;
    //内容类型（0为文本，1为图片）
    public int type;
    public String content;
    public String portrait;
}
