// Stand-in for the JMessage IM SDK: a conversation with one user or with a group.
package cn.jpush.im.android.api.enums;

public enum ConversationType {
    /**
     * No chatroom value, which the SDK's ConversationType has.
     */
    single, group
}
