package com.obtevio.live.info;

import java.io.Serializable;

public class CommunityMsgInfo implements Serializable {

    //发信人（友人/群主）
    public CommunityUserInfo userInfo;
    //讯息类型（0：个人；1：工作间）
    public int type;
    //处理状态 -1 未处理 0待处理 1已处理
    public int status;
    //群编号
    public int group;
    //申请讯息文字
    public String content;
    //名字（亦用以标记好友或群）
    public String title;
}
