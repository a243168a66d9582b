// Stand-in for the JMessage IM SDK: a group as the IM server describes it (name, description,
// members with their group nicknames). Instances come only from the client
// (cn.jpush.im.android.api.InternalGroupInfo); its updates go to the IM server.
package cn.jpush.im.android.api.model;

import cn.jpush.im.api.BasicCallback;

import java.util.List;

public abstract class GroupInfo {
    public abstract long getGroupID();

    public abstract String getGroupName();

    public abstract String getGroupDescription();

    public abstract List<GroupMemberInfo> getGroupMemberInfos();

    /** The member with userName, or null; appKey null means this app. */
    public abstract GroupMemberInfo getGroupMember(String userName, String appKey);

    public abstract void updateName(String name, BasicCallback callback);

    public abstract void updateDescription(String description, BasicCallback callback);

    /** Sets the group nickname of the member userName; appKey null means this app. */
    public abstract void setMemNickname(String userName, String appKey, String nickName, BasicCallback callback);
}
