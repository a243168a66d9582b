// Stand-in for the JMessage IM SDK: one text or picture message. Instances come only from the
// client (cn.jpush.im.android.api.InternalMessage); one made to send goes out with
// JMessageClient.sendMessage, which answers the send-complete callback.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

public abstract class Message {
    public abstract MessageContent getContent();

    public abstract ContentType getContentType();

    public abstract MessageDirect getDirect();

    public abstract UserInfo getFromUser();

    public abstract long getCreateTime();

    public abstract void setOnSendCompleteCallback(BasicCallback callback);
}
