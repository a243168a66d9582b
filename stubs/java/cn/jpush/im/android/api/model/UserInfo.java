// Stand-in for the JMessage IM SDK: a user as the IM server describes them to the signed-in user
// (nickname, signature, that user's note name for them, avatar, gender, birthday, friendship).
// Instances come only from the client (cn.jpush.im.android.api.InternalUserInfo).
package cn.jpush.im.android.api.model;

import cn.jpush.im.api.BasicCallback;

import java.io.File;

public abstract class UserInfo {
    public enum Gender {
        male, female, unknown
    }

    public enum Field {
        signature
    }

    protected String userName;
    protected String nickname;
    protected String signature;
    protected String noteName;
    protected Gender gender;
    protected long birthday;
    protected boolean friend;

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getNotename() {
        return noteName;
    }

    public Gender getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public boolean isFriend() {
        return friend;
    }

    /** The avatar's local file (it exists once JMessageClient.getUserInfo fetched it), or null without an avatar. */
    public abstract File getAvatarFile();

    public abstract void removeFromFriendList(BasicCallback callback);

    public abstract void updateNoteName(String noteName, BasicCallback callback);
}
