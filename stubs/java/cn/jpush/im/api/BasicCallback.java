// Stand-in for the JMessage IM SDK: a callback with a result code (0 = success) and its text.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
