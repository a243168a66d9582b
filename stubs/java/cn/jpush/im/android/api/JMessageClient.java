// Stand-in for the JMessage IM SDK's client, as a small working replacement: the IM server's part
// (users, friends, invitations, groups, messages) lives in the service stand-in (stub.service.ImEndpoints),
// reached at the "service.url" system property; calls run on a worker thread and answer on the
// main thread, as the SDK's do; conversation reads, synchronous in the SDK, block on the server.
// Without that property no IM server is reachable (code 871102).
// Contact events for the signed-in user come with the server's answers and go, on the main thread,
// to the public onEvent(ContactNotifyEvent) of every registered receiver.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class JMessageClient {
    /** Reads a UserInfo (as in GroupMemberInfo) as the client's InternalUserInfo. */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(UserInfo.class,
            (JsonDeserializer<UserInfo>) (json, type, context) -> context.deserialize(json, InternalUserInfo.class)).create();
    static final int NO_SERVER = 871102;
    static final List<Object> receivers = new ArrayList<>();
    static String myUserName;
    static String myPassword;
    static InternalUserInfo myInfo;
    /** This app's key (manifest meta-data JPUSH_APPKEY, as the SDK reads it), sent with each call. */
    static String appKey;
    /** Where fetched avatars are kept: the app's cache once init ran. */
    static File avatarDir = new File(System.getProperty("java.io.tmpdir"), "jmessage-avatars");

    /** The answer of one IM server call: code 0 with data, or an error code and its text. */
    interface Answer {
        void got(int code, String message, JsonElement data);
    }

    /** An answer with the signed-in user's pending events, as it comes in on the calling thread. */
    interface Reply {
        void got(int code, String message, JsonElement data, List<ContactNotifyEvent> events);
    }

    public static void init(Context context, boolean msgRoaming) {
        // msgRoaming is ignored, since conversations and messages always come from the IM server;
        // in the SDK it decides whether earlier messages are synced to the device at sign-in.
        avatarDir = new File(context.getCacheDir(), "jmessage-avatars");
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            appKey = metaData == null ? null : metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
    }

    public static void registerEventReceiver(Object receiver) {
        // Only ContactNotifyEvent ever reaches receivers here, through a public
        // onEvent(ContactNotifyEvent); the SDK also delivers other events, such as MessageEvent
        // for incoming messages, so a receiver waiting on those gets nothing.
        receivers.add(receiver);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        call("im/login", new String[]{"username", userName, "password", password}, JMessageClient::fetchAvatar, (code, message, data) -> {
            if (code == 0) {
                myUserName = userName;
                myPassword = password;
                myInfo = GSON.fromJson(data, InternalUserInfo.class);
                InternalConversation.forget();
            }
            if (callback != null) {
                callback.gotResult(code, message);
            }
        });
    }

    /** A copy of the signed-in user's info (changes to it stay local until updateMyInfo), or null. */
    public static UserInfo getMyInfo() {
        return myInfo == null ? null : GSON.fromJson(GSON.toJson(myInfo), InternalUserInfo.class);
    }

    /** Stores one field of info (only signature is offered) as the signed-in user's. */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        // Whatever field is named, the value sent is info's signature; the SDK's updateMyInfo
        // sends that field's own value from info, e.g. the nickname for Field.nickname.
        call("im/updateMyInfo", new String[]{"field", field.name(), "value", info == null ? null : info.getSignature()}, (code, message, data) -> {
            if (code == 0) {
                myInfo = GSON.fromJson(data, InternalUserInfo.class);
            }
            callback.gotResult(code, message);
        });
    }

    /** Looks a user up by user name; their avatar is fetched into the avatar folder first. */
    public static void getUserInfo(String username, GetUserInfoCallback callback) {
        call("im/getUserInfo", new String[]{"username", username}, JMessageClient::fetchAvatar,
                (code, message, data) -> callback.gotResult(code, message, code == 0 ? GSON.fromJson(data, InternalUserInfo.class) : null));
    }

    public static void getGroupIDList(GetGroupIDListCallback callback) {
        call("im/getGroupIDList", new String[0], (code, message, data) -> callback.gotResult(code, message,
                code == 0 ? GSON.<List<Long>>fromJson(data, new TypeToken<List<Long>>() { }.getType()) : null));
    }

    /** Lists the IM server's groups from start, at most count of them; appKey null means this app. */
    public static void getPublicGroupListByApp(String appKey, int start, int count, RequestCallback<List<GroupBasicInfo>> callback) {
        call("im/getPublicGroupListByApp", new String[]{"start", String.valueOf(start), "count", String.valueOf(count)},
                (code, message, data) -> callback.gotResult(code, message,
                        code == 0 ? GSON.<List<GroupBasicInfo>>fromJson(data, new TypeToken<List<GroupBasicInfo>>() { }.getType()) : null));
    }

    /** The conversation with username, or null (made with Conversation.createSingleConversation or by a message). */
    public static Conversation getSingleConversation(String username) {
        return InternalConversation.find(ConversationType.single + ":" + username);
    }

    public static Conversation getGroupConversation(long groupId) {
        return InternalConversation.find(ConversationType.group + ":" + groupId);
    }

    /** The signed-in user's conversations, newest first (those without messages last), or null without an answer. */
    public static List<Conversation> getConversationList() {
        List<InternalConversation> list = InternalConversation.all();
        return list == null ? null : new ArrayList<>(list);
    }

    /** Drops a group's conversation and its messages so far from this sign-in's list; false if there was none. */
    public static boolean deleteGroupConversation(long groupId) {
        return InternalConversation.delete(ConversationType.group + ":" + groupId);
    }

    public static Message createSingleTextMessage(String username, String text) {
        return new InternalMessage(ConversationType.single, username, new TextContent(text));
    }

    /** Sends message; its send-complete callback gets the answer, and its conversation the sent message. */
    public static void sendMessage(Message message) {
        InternalMessage m = (InternalMessage) message;
        String picture = null;
        try {
            picture = m.picture == null ? null : Base64.getEncoder().encodeToString(Files.readAllBytes(m.picture.toPath()));
        } catch (IOException e) {
            // Sent without content: the IM server refuses it.
        }
        String text = m.contentType == ContentType.text ? ((TextContent) m.getContent()).getText() : null;
        call("im/sendMessage", new String[]{"target_type", m.targetType.name(), "target", m.target, "text", text, "picture", picture},
                JMessageClient::fetchAvatars, (code, responseMessage, data) -> {
                    if (code == 0) {
                        InternalMessage sent = GSON.fromJson(data, InternalMessage.class);
                        m.id = sent.id;
                        m.createTime = sent.createTime;
                        m.from = sent.from;
                        m.content = sent.content;
                        if (m.conversation != null) {
                            m.conversation.messages.add(m);
                        }
                    }
                    if (m.onSendComplete != null) {
                        m.onSendComplete.gotResult(code, responseMessage);
                    }
                });
    }

    /** Creates a public group with the signed-in user as its only member. */
    public static void createPublicGroup(String groupName, String groupDesc, CreateGroupCallback callback) {
        call("im/createGroup", new String[]{"name", groupName, "desc", groupDesc}, (code, message, data) ->
                callback.gotResult(code, message, code == 0 ? data.getAsJsonObject().get("groupID").getAsLong() : 0));
    }

    /** Looks a group up; its members' avatars are fetched first. */
    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        call("im/getGroupInfo", new String[]{"group_id", String.valueOf(groupId)}, JMessageClient::fetchAvatars,
                (code, message, data) -> callback.gotResult(code, message, code == 0 ? GSON.fromJson(data, InternalGroupInfo.class) : null));
    }

    public static void addGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        call("im/addGroupMembers", new String[]{"group_id", String.valueOf(groupId), "members", String.join(",", userNames)},
                (code, message, data) -> callback.gotResult(code, message));
    }

    public static void removeGroupMembers(long groupId, List<String> userNames, BasicCallback callback) {
        call("im/removeGroupMembers", new String[]{"group_id", String.valueOf(groupId), "members", String.join(",", userNames)},
                (code, message, data) -> callback.gotResult(code, message));
    }

    public static void exitGroup(long groupId, BasicCallback callback) {
        call("im/exitGroup", new String[]{"group_id", String.valueOf(groupId)}, (code, message, data) -> callback.gotResult(code, message));
    }

    static void call(String path, String[] form, Answer answer) {
        call(path, form, null, answer);
    }

    /**
     * Posts form (pairs; null values left out) to the IM server as the signed-in user. On a worker
     * thread, prepare (if any) gets a successful answer's data; then, on the main thread, answer
     * gets the answer and the receivers get the signed-in user's pending events.
     */
    static void call(String path, String[] form, Consumer<JsonElement> prepare, Answer answer) {
        Handler main = new Handler(Looper.getMainLooper());
        String[] signedIn = {"me", myUserName, "me_password", myPassword, "appkey", appKey};
        new Thread(() -> request(signedIn, path, form, prepare, (code, message, data, events) -> main.post(() -> {
            answer.got(code, message, data);
            for (ContactNotifyEvent event : events) {
                dispatch(event);
            }
        }))).start();
    }

    /**
     * The blocking variant of call, for the SDK's synchronous reads: the data of a successful
     * answer (its users' avatars fetched), else null; the events go to the receivers on the main thread.
     */
    static JsonElement fetch(String path, String[] form) {
        Handler main = new Handler(Looper.getMainLooper());
        JsonElement[] result = new JsonElement[1];
        // The request runs on the calling thread, so on a device a call from the main thread fails
        // with Android's NetworkOnMainThreadException, which request turns into NO_SERVER and this
        // method into null; the SDK's conversation reads come from its local store and work on the
        // main thread.
        request(new String[]{"me", myUserName, "me_password", myPassword, "appkey", appKey}, path, form, JMessageClient::fetchAvatars,
                (code, message, data, events) -> {
                    result[0] = code == 0 ? data : null;
                    main.post(() -> events.forEach(JMessageClient::dispatch));
                });
        return result[0];
    }

    /** Makes one call of the IM server on this thread and hands its reply to reply. */
    static void request(String[] signedIn, String path, String[] form, Consumer<JsonElement> prepare, Reply reply) {
        int code;
        String message;
        JsonElement data = null;
        List<ContactNotifyEvent> events = new ArrayList<>();
        try {
            String base = System.getProperty("service.url");
            if (base == null) {
                throw new IllegalStateException("no IM server");
            }
            StringBuilder body = new StringBuilder();
            for (String[] pairs : new String[][]{signedIn, form}) {
                for (int i = 0; i + 1 < pairs.length; i += 2) {
                    if (pairs[i + 1] != null) {
                        body.append(body.length() == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
                    }
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "100/Im/" + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            JsonObject result = GSON.fromJson(buf.toString("UTF-8"), JsonObject.class);
            code = result.get("code").getAsInt();
            message = result.get("message").getAsString();
            data = result.get("data");
            if (result.has("events") && result.get("events").isJsonArray()) {
                for (JsonElement event : result.getAsJsonArray("events")) {
                    events.add(GSON.fromJson(event, ContactNotifyEvent.class));
                }
            }
            if (code == 0 && prepare != null) {
                prepare.accept(data);
            }
        } catch (Exception e) {
            code = NO_SERVER;
            message = String.valueOf(e.getMessage());
        }
        reply.got(code, message, data, events);
    }

    /** Hands event to each registered receiver's public onEvent(ContactNotifyEvent), as the SDK's event bus does. */
    static void dispatch(ContactNotifyEvent event) {
        for (Object receiver : new ArrayList<>(receivers)) {
            Method onEvent;
            try {
                onEvent = receiver.getClass().getMethod("onEvent", ContactNotifyEvent.class);
            } catch (NoSuchMethodException e) {
                continue;
            }
            try {
                onEvent.setAccessible(true);
                onEvent.invoke(receiver, event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Fetches the avatar of every user (any object with a userName) in data, as fetchAvatar does. */
    static void fetchAvatars(JsonElement data) {
        if (data.isJsonArray()) {
            data.getAsJsonArray().forEach(JMessageClient::fetchAvatars);
        } else if (data.isJsonObject()) {
            if (data.getAsJsonObject().has("userName")) {
                fetchAvatar(data);
            }
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().entrySet()) {
                fetchAvatars(entry.getValue());
            }
        }
    }

    /** Downloads a user's avatar (an address on the service or a data: URI) into the avatar folder, unless it is there. */
    static void fetchAvatar(JsonElement data) {
        InternalUserInfo user = GSON.fromJson(data, InternalUserInfo.class);
        File file = user.getAvatarFile();
        if (file == null || file.exists()) {
            return;
        }
        File part = new File(file.getPath() + ".part");
        try (InputStream in = user.avatar.startsWith("data:")
                ? new ByteArrayInputStream(Base64.getDecoder().decode(user.avatar.substring(user.avatar.indexOf(',') + 1)))
                : new URL(new URL(System.getProperty("service.url")), user.avatar).openStream()) {
            file.getParentFile().mkdirs();
            Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
            part.renameTo(file);
        } catch (IOException e) {
            // Not fetched: the file stays missing, and a later getUserInfo tries again, as with the SDK.
        }
    }
}
