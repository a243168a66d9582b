// Stand-in for the JMessage IM SDK: answers one result of type T (null unless the code is 0).
package cn.jpush.im.android.api.callback;

public abstract class RequestCallback<T> {
    public abstract void gotResult(int responseCode, String responseMessage, T result);
}
