// Stand-in for the JMessage IM SDK: the GroupInfo the client hands out, read from the IM server's
// answer; each update answers the group as it is now, which this object then shows.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

class InternalGroupInfo extends GroupInfo {
    long groupID;
    String groupName;
    String groupDesc;
    List<GroupMemberInfo> groupMemberInfos = new ArrayList<>();

    @Override
    public long getGroupID() {
        return groupID;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getGroupDescription() {
        return groupDesc;
    }

    @Override
    public List<GroupMemberInfo> getGroupMemberInfos() {
        return groupMemberInfos;
    }

    @Override
    public GroupMemberInfo getGroupMember(String userName, String appKey) {
        // appKey is ignored and only the user name is matched; the SDK's getGroupMember looks for
        // that user name within the given app.
        for (GroupMemberInfo member : groupMemberInfos) {
            if (member.getUserInfo().getUserName().equals(userName)) {
                return member;
            }
        }
        return null;
    }

    @Override
    public void updateName(String name, BasicCallback callback) {
        update("im/updateGroupInfo", new String[]{"group_id", String.valueOf(groupID), "name", name}, callback);
    }

    @Override
    public void updateDescription(String description, BasicCallback callback) {
        update("im/updateGroupInfo", new String[]{"group_id", String.valueOf(groupID), "desc", description}, callback);
    }

    @Override
    public void setMemNickname(String userName, String appKey, String nickName, BasicCallback callback) {
        update("im/setMemNickname", new String[]{"group_id", String.valueOf(groupID), "username", userName, "nickname", nickName}, callback);
    }

    private void update(String path, String[] form, BasicCallback callback) {
        JMessageClient.call(path, form, JMessageClient::fetchAvatars, (code, message, data) -> {
            if (code == 0) {
                InternalGroupInfo now = JMessageClient.GSON.fromJson(data, InternalGroupInfo.class);
                groupName = now.groupName;
                groupDesc = now.groupDesc;
                groupMemberInfos = now.groupMemberInfos;
            }
            callback.gotResult(code, message);
        });
    }
}
