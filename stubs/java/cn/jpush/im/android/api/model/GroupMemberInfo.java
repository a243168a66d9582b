// Stand-in for the JMessage IM SDK: one member of a group, with their group nickname (or null).
package cn.jpush.im.android.api.model;

public class GroupMemberInfo {
    private UserInfo userInfo;
    private String nickName;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getNickName() {
        return nickName;
    }
}
