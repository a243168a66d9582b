// Stand-in for the JMessage IM SDK: the Conversation the client hands out. The SDK reads
// conversations from its local store; the stand-in reads them, blocking, from the IM server
// (im/getConversations: those with messages of the signed-in user, their groups', plus those made
// here), and keeps locally only the conversations made and deleted during this sign-in.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InternalConversation extends Conversation {
    /** Deleted conversations: key -> the id of their latest message then; those up to it stay hidden. */
    static final Map<String, Long> deleted = new HashMap<>();

    ConversationType type;
    String targetId;
    String title;
    /** The peer (single), or null. */
    InternalUserInfo user;
    List<InternalMessage> messages = new ArrayList<>();

    /** The signed-in user's conversations, newest first, or null without an answer. */
    static List<InternalConversation> all() {
        JsonElement data = JMessageClient.fetch("im/getConversations", new String[]{"made", String.join(",", made)});
        List<InternalConversation> list = data == null ? null
                : JMessageClient.GSON.<List<InternalConversation>>fromJson(data, new TypeToken<List<InternalConversation>>() { }.getType());
        if (list != null) {
            for (InternalConversation conversation : list) {
                conversation.messages.removeIf(m -> m.id <= deleted.getOrDefault(conversation.key(), 0L));
            }
            list.removeIf(c -> c.messages.isEmpty() && deleted.containsKey(c.key()) && !made.contains(c.key()));
        }
        return list;
    }

    /** The conversation with key, or null. */
    static InternalConversation find(String key) {
        List<InternalConversation> all = all();
        for (InternalConversation conversation : all == null ? Collections.<InternalConversation>emptyList() : all) {
            if (conversation.key().equals(key)) {
                return conversation;
            }
        }
        return null;
    }

    /** Drops the conversation with key and hides its messages so far; false if there was none. */
    static boolean delete(String key) {
        // Deleting only hides the conversation, and only until the next sign-in, whose forget
        // clears deleted; the SDK's deletion removes the conversation and its messages from its
        // local store.
        InternalConversation conversation = find(key);
        made.remove(key);
        if (conversation != null) {
            deleted.put(key, conversation.getLatestMessage() == null ? 0L : ((InternalMessage) conversation.getLatestMessage()).id);
        }
        return conversation != null;
    }

    /** At sign-in: forgets the conversations made and deleted before. */
    static void forget() {
        made.clear();
        deleted.clear();
    }

    String key() {
        return type + ":" + targetId;
    }

    @Override
    public ConversationType getType() {
        return type;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public File getAvatarFile() {
        return user == null ? null : user.getAvatarFile();
    }

    @Override
    public Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Override
    public List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    @Override
    public List<Message> getMessagesFromNewest(int offset, int limit) {
        List<Message> newest = getAllMessage();
        Collections.reverse(newest);
        return new ArrayList<>(newest.subList(Math.min(offset, newest.size()), Math.min(offset + limit, newest.size())));
    }

    @Override
    public Message createSendTextMessage(String text) {
        return message(new TextContent(text));
    }

    @Override
    public Message createSendImageMessage(File imageFile) throws FileNotFoundException {
        InternalMessage message = message(new ImageContent(imageFile));
        message.picture = imageFile;
        return message;
    }

    private InternalMessage message(MessageContent content) {
        InternalMessage message = new InternalMessage(type, targetId, content);
        message.conversation = this;
        return message;
    }
}
