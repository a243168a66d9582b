// Stand-in for the JMessage IM SDK: answers the id of a group just created (0 unless the code is 0).
package cn.jpush.im.android.api.callback;

public abstract class CreateGroupCallback {
    public abstract void gotResult(int responseCode, String responseMessage, long groupId);
}
