// Part of the service stand-in (see ServiceStandIn): the IM server behind the JMessage stand-in
// (cn.jpush.im.android.api). Its users are the service's users: user name = bound phone, password =
// JM_password, nickname = user_account, avatar = user_head_portrait (or, for a user who has none,
// the service's default preset portrait, as every IM user gets one on registration). It keeps, in memory, the IM
// side: signatures, friends (both ways), note names, pending invitations, groups and each user's
// pending contact events, which go out with the next answer to that user. Answers are
// {code, message, data, events}; code 0 is success, other codes are those the app's
// ErrorCodeHandler knows. Every call but im/login is made as the signed-in user (me, me_password).
package stub.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ImEndpoints {
    static final int USER_NOT_EXIST = 898002;
    static final int WRONG_PASSWORD = 898004;
    static final int BAD_PARAMETER = 898003;
    static final int NOT_LOGGED_IN = 800012;
    static final int ALREADY_FRIEND = 805002;
    static final int NOT_FRIEND = 805003;
    static final int TARGET_IS_SELF = 871317;
    static final int INVITATION_HANDLED = 856001;
    static final int UNREGISTERED_MEMBER = 810005;

    /** An IM call made as the signed-in user me. */
    interface ImEndpoint {
        Map<String, Object> handle(ServiceStandIn.Call call, Map<String, Object> me) throws Exception;
    }

    static void register(ServiceStandIn service) {
        Map<String, String> signatures = new HashMap<>();
        Map<String, Set<String>> friends = service.imFriends;
        /** user name -> (friend's user name -> note name) */
        Map<String, Map<String, String>> noteNames = new HashMap<>();
        /** invited user name -> the user names of those who invited them, not yet answered */
        Map<String, Set<String>> invitations = new HashMap<>();
        /** groupID, groupName, avatar, members (user names) */
        List<Map<String, Object>> groups = new ArrayList<>();
        /** user name -> contact events (type, reason, fromUsername, fromUserAppKey) not yet delivered */
        Map<String, List<Map<String, Object>>> events = new HashMap<>();

        service.onOpen("im/login", call -> {
            Map<String, Object> user = user(service, call.get("username"));
            if (user == null) {
                return answer(USER_NOT_EXIST, "user not exist", null);
            }
            if (!call.get("password").equals(user.get("JM_password"))) {
                return answer(WRONG_PASSWORD, "invalid password", null);
            }
            Map<String, Object> result = answer(0, "ok", info(user, user, signatures, friends, noteNames));
            result.put("events", events.remove(name(user)));
            return result;
        });
        on(service, events, "im/getUserInfo", (call, me) -> {
            Map<String, Object> user = user(service, call.get("username"));
            if (user == null) {
                return answer(USER_NOT_EXIST, "user not exist", null);
            }
            return answer(0, "ok", info(user, me, signatures, friends, noteNames));
        });
        on(service, events, "im/updateMyInfo", (call, me) -> {
            if (!"signature".equals(call.get("field"))) {
                return answer(BAD_PARAMETER, "unknown field " + call.get("field"), null);
            }
            signatures.put(name(me), call.get("value"));
            return answer(0, "ok", info(me, me, signatures, friends, noteNames));
        });
        on(service, events, "im/sendInvitationRequest", (call, me) -> {
            Map<String, Object> user = user(service, call.get("username"));
            if (user == null) {
                return answer(USER_NOT_EXIST, "user not exist", null);
            }
            if (user == me) {
                return answer(TARGET_IS_SELF, "target is yourself", null);
            }
            if (set(friends, name(me)).contains(name(user))) {
                return answer(ALREADY_FRIEND, "already a friend", null);
            }
            set(invitations, name(user)).add(name(me));
            send(events, name(user), "invite_received", call.get("reason"), name(me), call.form.get("appkey"));
            return answer(0, "ok", null);
        });
        // No caller in the app (it never accepts); the invited user's side, for a test to make friends.
        on(service, events, "im/acceptInvitation", (call, me) -> {
            String inviter = call.get("username");
            if (!set(invitations, name(me)).remove(inviter)) {
                return answer(INVITATION_HANDLED, "no pending invitation from " + inviter, null);
            }
            set(friends, name(me)).add(inviter);
            set(friends, inviter).add(name(me));
            send(events, inviter, "invite_accepted", "", name(me), call.form.get("appkey"));
            return answer(0, "ok", null);
        });
        on(service, events, "im/getFriendList", (call, me) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String friend : set(friends, name(me))) {
                list.add(info(user(service, friend), me, signatures, friends, noteNames));
            }
            return answer(0, "ok", list);
        });
        on(service, events, "im/removeFromFriendList", (call, me) -> {
            String friend = call.get("username");
            if (!set(friends, name(me)).remove(friend)) {
                return answer(NOT_FRIEND, "not a friend", null);
            }
            set(friends, friend).remove(name(me));
            noteNames.getOrDefault(name(me), new HashMap<>()).remove(friend);
            noteNames.getOrDefault(friend, new HashMap<>()).remove(name(me));
            send(events, friend, "contact_deleted", "", name(me), call.form.get("appkey"));
            return answer(0, "ok", null);
        });
        on(service, events, "im/updateNoteName", (call, me) -> {
            String friend = call.get("username");
            if (!set(friends, name(me)).contains(friend)) {
                return answer(NOT_FRIEND, "not a friend", null);
            }
            noteNames.computeIfAbsent(name(me), k -> new HashMap<>()).put(friend, call.get("note_name"));
            return answer(0, "ok", null);
        });
        // No caller in the app; a group's creation (as JMessage's createGroup), for a test to make
        // groups. members: user names separated by commas; the creator is always a member.
        on(service, events, "im/createGroup", (call, me) -> {
            Set<String> members = new LinkedHashSet<>(Collections.singleton(name(me)));
            for (String member : call.get("members").split(",")) {
                if (!member.trim().isEmpty() && user(service, member.trim()) == null) {
                    return answer(UNREGISTERED_MEMBER, "not a user: " + member, null);
                }
                if (!member.trim().isEmpty()) {
                    members.add(member.trim());
                }
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("groupID", Long.parseLong(service.newId()));
            group.put("groupName", call.get("name"));
            group.put("avatar", call.form.get("avatar"));
            group.put("members", new ArrayList<>(members));
            groups.add(group);
            return answer(0, "ok", group);
        });
        on(service, events, "im/getGroupIDList", (call, me) -> {
            List<Object> ids = new ArrayList<>();
            for (Map<String, Object> group : groups) {
                if (((List<?>) group.get("members")).contains(name(me))) {
                    ids.add(group.get("groupID"));
                }
            }
            return answer(0, "ok", ids);
        });
        on(service, events, "im/getPublicGroupListByApp", (call, me) -> {
            int start = Math.min(Math.max(call.getInt("start"), 0), groups.size());
            int end = Math.min(start + Math.max(call.getInt("count"), 0), groups.size());
            return answer(0, "ok", new ArrayList<>(groups.subList(start, end)));
        });
    }

    /** An IM endpoint for the signed-in user; its answer carries that user's pending events. */
    static void on(ServiceStandIn service, Map<String, List<Map<String, Object>>> events, String path, ImEndpoint endpoint) {
        service.onOpen(path, call -> {
            Map<String, Object> me = user(service, call.get("me"));
            if (me == null || !call.get("me_password").equals(me.get("JM_password"))) {
                return answer(NOT_LOGGED_IN, "not logged in", null);
            }
            Map<String, Object> result = endpoint.handle(call, me);
            result.put("events", events.remove(name(me)));
            return result;
        });
    }

    static Map<String, Object> user(ServiceStandIn service, String userName) {
        for (Map<String, Object> user : service.users) {
            if (userName.equals(user.get("user_binding_phone"))) {
                return user;
            }
        }
        return null;
    }

    static String name(Map<String, Object> user) {
        return (String) user.get("user_binding_phone");
    }

    static Set<String> set(Map<String, Set<String>> sets, String userName) {
        return sets.computeIfAbsent(userName, k -> new LinkedHashSet<>());
    }

    /** user as viewer sees them: the IM UserInfo fields. */
    static Map<String, Object> info(Map<String, Object> user, Map<String, Object> viewer, Map<String, String> signatures,
                                    Map<String, Set<String>> friends, Map<String, Map<String, String>> noteNames) {
        String sex = String.valueOf(user.get("user_sex")).replaceFirst("\\.0$", "");
        String portrait = (String) user.get("user_head_portrait");
        if (portrait == null || portrait.isEmpty()) {
            portrait = defaultPortrait();
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userName", name(user));
        info.put("nickname", user.get("user_account"));
        info.put("signature", signatures.get(name(user)));
        info.put("noteName", noteNames.getOrDefault(name(viewer), Collections.emptyMap()).get(name(user)));
        info.put("avatar", portrait);
        info.put("gender", "1".equals(sex) ? "male" : "2".equals(sex) ? "female" : "unknown");
        info.put("birthday", millis(user.get("user_birthday")));
        info.put("friend", set(friends, name(viewer)).contains(name(user)));
        return info;
    }

    /** The preset portrait marked image_default in account.json. */
    static String defaultPortrait() {
        for (com.google.gson.JsonElement portrait : ServiceStandIn.data("account.json").getAsJsonArray("portraits")) {
            if (portrait.getAsJsonObject().get("image_default").getAsInt() == 1) {
                return portrait.getAsJsonObject().get("img_url").getAsString();
            }
        }
        return null;
    }

    static long millis(Object value) {
        try {
            return new BigDecimal(String.valueOf(value)).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void send(Map<String, List<Map<String, Object>>> events, String to, String type, String reason, String from, String appKey) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("type", type);
        event.put("reason", reason);
        event.put("fromUsername", from);
        event.put("fromUserAppKey", appKey);
        events.computeIfAbsent(to, k -> new ArrayList<>()).add(event);
    }

    static Map<String, Object> answer(int code, String message, Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("message", message);
        result.put("data", data);
        return result;
    }
}
