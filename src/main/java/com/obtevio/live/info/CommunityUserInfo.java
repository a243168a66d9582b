package com.obtevio.live.info;

import java.io.Serializable;

public class CommunityUserInfo implements Serializable {

    //手机号（亦用以标记好友）
    public String phone;
    //用户名 其他信息 昵称
    public String username;
    public String others;
    public String nickname;
    //用户头像 性别（0=女 1=男）
    public String user_head_portrait;
    /**
     * gender defaults to 0 when unset, which the code above reads as female.
     */
    public int gender;
    //个性签名 创建时间 最后修改
    public String signature;
    public String ctime;
    public String mtime;
    //是否已为好友
    public int friendYoN;
}
