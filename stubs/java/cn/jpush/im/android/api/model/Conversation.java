// Stand-in for the JMessage IM SDK: a conversation of the signed-in user with one user or a group,
// as the client read it (title, avatar, messages oldest first). Instances come only from the client
// (cn.jpush.im.android.api.InternalConversation); reads are synchronous, as the SDK's local store is.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class Conversation {
    /** The conversations made on this device ("single:user name", "group:group id"), listed even without messages. */
    protected static final Set<String> made = new LinkedHashSet<>();

    /** Makes (or finds) the conversation with userName; null if the IM server knows no such user. */
    public static Conversation createSingleConversation(String userName) {
        made.add(ConversationType.single + ":" + userName);
        return JMessageClient.getSingleConversation(userName);
    }

    /** Makes (or finds) the conversation of a group, also one the signed-in user is not in; null if there is no such group. */
    public static Conversation createGroupConversation(long groupId) {
        made.add(ConversationType.group + ":" + groupId);
        return JMessageClient.getGroupConversation(groupId);
    }

    public abstract ConversationType getType();

    /** The user name (single) or the group id (group). */
    public abstract String getTargetId();

    public abstract String getTitle();

    /** The peer's avatar file (single; null for a group, whose avatar the stand-in does not fetch). */
    public abstract File getAvatarFile();

    public abstract Message getLatestMessage();

    /** Every message, oldest first. */
    public abstract List<Message> getAllMessage();

    /** At most limit messages, newest first, skipping the offset newest ones. */
    public abstract List<Message> getMessagesFromNewest(int offset, int limit);

    public abstract Message createSendTextMessage(String text);

    public abstract Message createSendImageMessage(File imageFile) throws FileNotFoundException;
}
