// Stand-in for the JMessage IM SDK: a group's id, name and avatar, as the IM server lists them.
package cn.jpush.im.android.api.model;

public class GroupBasicInfo {
    private long groupID;
    private String groupName;
    private String avatar;

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getAvatar() {
        return avatar;
    }
}
