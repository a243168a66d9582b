/*
 * Friend entry with id, portrait, name, note, phone, signature and a mutable selected flag.
 */
package com.obtevio.live.info;

public class CommunityFriendInfo {

    //好友编号、头像、名字
    public int id;
    public String portrait;
    public String name;
    public String note;
    //电话、个性签名
    public String phone;
    public String sign;
    //选中标识
    public boolean selected;
}
