// Stand-in for the JMessage IM SDK: a message the signed-in user sent, or one they received.
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
