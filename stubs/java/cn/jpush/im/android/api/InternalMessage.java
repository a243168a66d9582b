// Stand-in for the JMessage IM SDK: the Message the client hands out, read from the IM server's
// answer (content as the server keeps it: {text} or {picture}), or made here to be sent.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.JsonObject;

import java.io.File;

class InternalMessage extends Message {
    long id;
    long createTime;
    InternalUserInfo from;
    ConversationType targetType;
    String target;
    ContentType contentType;
    JsonObject content;
    /** The picture to send; the conversation that made this message (it gets the message once sent). */
    transient File picture;
    transient InternalConversation conversation;
    transient BasicCallback onSendComplete;

    /** A message from the signed-in user to target, not yet sent. */
    InternalMessage(ConversationType targetType, String target, MessageContent content) {
        this.targetType = targetType;
        this.target = target;
        this.contentType = content instanceof ImageContent ? ContentType.image : ContentType.text;
        this.content = JMessageClient.GSON.toJsonTree(content).getAsJsonObject();
        this.from = JMessageClient.myInfo;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public MessageContent getContent() {
        // Each call reads a new content object from the JSON, so changes made to it are lost; the
        // SDK's getContent gives the message's own content object.
        return JMessageClient.GSON.fromJson(content, contentType == ContentType.text ? TextContent.class : ImageContent.class);
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public MessageDirect getDirect() {
        return from != null && from.getUserName().equals(JMessageClient.myUserName) ? MessageDirect.send : MessageDirect.receive;
    }

    @Override
    public UserInfo getFromUser() {
        return from;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public void setOnSendCompleteCallback(BasicCallback callback) {
        onSendComplete = callback;
    }
}
