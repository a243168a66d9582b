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

    /** The group nickname, else the note name, else the nickname, else the user name. */
    public String getDisplayName() {
        for (String name : new String[]{nickName, userInfo.getNotename(), userInfo.getNickname()}) {
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        return userInfo.getUserName();
    }
}
