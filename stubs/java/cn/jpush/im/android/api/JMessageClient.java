// Stand-in for the JMessage IM SDK's client, as a small working replacement: the IM server's part
// (users, friends, invitations, groups) lives in the service stand-in (stub.service.ImEndpoints),
// reached at the "service.url" system property; calls run on a worker thread and answer on the
// main thread, as the SDK's do. Without that property no IM server is reachable (code 871102).
// Contact events for the signed-in user come with the server's answers and go, on the main thread,
// to the public onEvent(ContactNotifyEvent) of every registered receiver.
package cn.jpush.im.android.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.GroupBasicInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.Gson;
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
import java.util.function.Consumer;

public class JMessageClient {
    static final Gson GSON = new Gson();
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

    public static void init(Context context, boolean msgRoaming) {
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
        receivers.add(receiver);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        call("im/login", new String[]{"username", userName, "password", password}, JMessageClient::fetchAvatar, (code, message, data) -> {
            if (code == 0) {
                myUserName = userName;
                myPassword = password;
                myInfo = GSON.fromJson(data, InternalUserInfo.class);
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
        new Thread(() -> {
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
            int finalCode = code;
            String finalMessage = message;
            JsonElement finalData = data;
            main.post(() -> {
                answer.got(finalCode, finalMessage, finalData);
                for (ContactNotifyEvent event : events) {
                    dispatch(event);
                }
            });
        }).start();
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
