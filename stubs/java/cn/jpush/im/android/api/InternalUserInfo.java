// Stand-in for the JMessage IM SDK: the UserInfo the client hands out, read from the IM server's
// answer; avatar is the head portrait's address, kept as a local file in the client's avatar folder.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;

class InternalUserInfo extends UserInfo {
    String avatar;

    @Override
    public File getAvatarFile() {
        // The file is given even when its download failed, so it may not exist; the SDK's
        // getAvatarFile gives null for an avatar not downloaded.
        return avatar == null ? null : new File(JMessageClient.avatarDir, userName + "-" + Integer.toHexString(avatar.hashCode()));
    }

    @Override
    public void removeFromFriendList(BasicCallback callback) {
        JMessageClient.call("im/removeFromFriendList", new String[]{"username", userName}, (code, message, data) -> {
            if (code == 0) {
                friend = false;
                noteName = null;
            }
            callback.gotResult(code, message);
        });
    }

    @Override
    public void updateNoteName(String noteName, BasicCallback callback) {
        JMessageClient.call("im/updateNoteName", new String[]{"username", userName, "note_name", noteName}, (code, message, data) -> {
            if (code == 0) {
                this.noteName = noteName;
            }
            callback.gotResult(code, message);
        });
    }
}
