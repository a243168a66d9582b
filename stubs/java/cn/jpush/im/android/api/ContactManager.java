// Stand-in for the JMessage IM SDK's contacts: invitations and the friend list, kept by the IM
// server (stub.service.ImEndpoints). An invitation reaches the invited user's app as a
// ContactNotifyEvent(invite_received), and its acceptance or refusal reaches the inviter's app as
// invite_accepted or invite_declined, the next time that user's client talks to the server.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ContactManager {
    /** appKey: the invited user's app; null for this app, the only one the IM server knows. */
    public static void sendInvitationRequest(String targetUsername, String appKey, String reason, BasicCallback callback) {
        JMessageClient.call("im/sendInvitationRequest", new String[]{"username", targetUsername, "reason", reason},
                (code, message, data) -> callback.gotResult(code, message));
    }

    /** Accepts username's invitation: both become friends. appKey: the inviter's app, null for this app. */
    public static void acceptInvitation(String username, String appKey, BasicCallback callback) {
        JMessageClient.call("im/acceptInvitation", new String[]{"username", username},
                (code, message, data) -> callback.gotResult(code, message));
    }

    public static void declineInvitation(String username, String appKey, String reason, BasicCallback callback) {
        // appKey is not sent, so the inviter is always looked up in this app; the SDK uses appKey
        // to answer a user of another app.
        JMessageClient.call("im/declineInvitation", new String[]{"username", username, "reason", reason},
                (code, message, data) -> callback.gotResult(code, message));
    }

    public static void getFriendList(GetUserInfoListCallback callback) {
        JMessageClient.call("im/getFriendList", new String[0], (code, message, data) -> {
            List<InternalUserInfo> friends = code == 0
                    ? JMessageClient.GSON.fromJson(data, new TypeToken<List<InternalUserInfo>>() { }.getType()) : null;
            callback.gotResult(code, message, friends == null ? null : new ArrayList<UserInfo>(friends));
        });
    }
}
