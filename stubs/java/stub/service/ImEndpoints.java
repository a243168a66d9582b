// Part of the service stand-in (see ServiceStandIn): the IM server behind the JMessage stand-in
// (cn.jpush.im.android.api). Its users are the service's users: user name = bound phone, password =
// JM_password, nickname = user_account, avatar = user_head_portrait (or, for a user who has none,
// the service's default preset portrait, as every IM user gets one on registration). It keeps, in memory, the IM
// side: signatures, friends (both ways), note names, pending invitations, groups (with their
// description and members' group nicknames), messages (text or a picture) and each user's
// pending contact events, which go out with the next answer to that user. Answers are
// {code, message, data, events}; code 0 is success, other codes are those the app's
// ErrorCodeHandler knows. Every call but im/login is made as the signed-in user (me, me_password).
package stub.service;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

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
    static final int ALREADY_MEMBER = 810007;
    static final int NO_MEMBERS_TO_REMOVE = 811002;
    static final int REMOVED_NOT_IN_GROUP = 811008;
    static final int GROUP_NOT_EXIST = 899006;
    static final int NOT_MEMBER = 800019;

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
        /** groupID, groupName, avatar, members (user names), groupDesc, nicknames (user name -> group nickname) */
        List<Map<String, Object>> groups = new ArrayList<>();
        /** user name -> contact events (type, reason, fromUsername, fromUserAppKey) not yet delivered */
        Map<String, List<Map<String, Object>>> events = new HashMap<>();
        /** id, createTime, from (user name), targetType (single|group), target (user name|group id), contentType (text|image), content ({text}|{picture}) */
        List<Map<String, Object>> messages = new ArrayList<>();
        /** message as viewer sees it: from becomes the sender's IM UserInfo fields. */
        BiFunction<Map<String, Object>, Map<String, Object>, Map<String, Object>> seen = (message, viewer) -> {
            Map<String, Object> view = new LinkedHashMap<>(message);
            view.put("from", info(user(service, (String) message.get("from")), viewer, signatures, friends, noteNames));
            return view;
        };
        /** group as viewer sees it: groupID, groupName, groupDesc, groupMemberInfos ({userInfo, nickName}). */
        BiFunction<Map<String, Object>, Map<String, Object>, Map<String, Object>> groupInfo = (group, viewer) -> {
            List<Map<String, Object>> memberInfos = new ArrayList<>();
            for (String member : members(group)) {
                Map<String, Object> memberInfo = new LinkedHashMap<>();
                memberInfo.put("userInfo", info(user(service, member), viewer, signatures, friends, noteNames));
                memberInfo.put("nickName", nicknames(group).get(member));
                memberInfos.add(memberInfo);
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("groupID", group.get("groupID"));
            info.put("groupName", group.get("groupName"));
            info.put("groupDesc", group.get("groupDesc"));
            info.put("groupMemberInfos", memberInfos);
            return info;
        };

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
        // The invited user's side, called by the app's message centre (ContactManager.acceptInvitation).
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
        on(service, events, "im/declineInvitation", (call, me) -> {
            String inviter = call.get("username");
            if (!set(invitations, name(me)).remove(inviter)) {
                return answer(INVITATION_HANDLED, "no pending invitation from " + inviter, null);
            }
            send(events, inviter, "invite_declined", call.get("reason"), name(me), call.form.get("appkey"));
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
        // A group's creation (JMessageClient.createPublicGroup: name, desc). members (user names
        // separated by commas) only a test gives, to make groups; the creator is always a member.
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
            group.put("groupDesc", call.get("desc"));
            group.put("nicknames", new HashMap<String, String>());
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
        on(service, events, "im/getGroupInfo", (call, me) -> {
            Map<String, Object> group = group(groups, call.get("group_id"));
            return group == null ? answer(GROUP_NOT_EXIST, "group not exist", null) : answer(0, "ok", groupInfo.apply(group, me));
        });
        on(service, events, "im/addGroupMembers", (call, me) -> {
            Map<String, Object> group = group(groups, call.get("group_id"));
            if (refused(group, me) != null) {
                return refused(group, me);
            }
            Set<String> added = names(call.get("members"));
            for (String member : added) {
                if (user(service, member) == null) {
                    return answer(UNREGISTERED_MEMBER, "not a user: " + member, null);
                }
                if (members(group).contains(member)) {
                    return answer(ALREADY_MEMBER, "already a member: " + member, null);
                }
            }
            members(group).addAll(added);
            return answer(0, "ok", null);
        });
        on(service, events, "im/removeGroupMembers", (call, me) -> {
            Map<String, Object> group = group(groups, call.get("group_id"));
            Set<String> removed = names(call.get("members"));
            if (refused(group, me) != null) {
                return refused(group, me);
            }
            if (removed.isEmpty()) {
                return answer(NO_MEMBERS_TO_REMOVE, "no members to remove", null);
            }
            if (!members(group).containsAll(removed)) {
                return answer(REMOVED_NOT_IN_GROUP, "not all are members", null);
            }
            members(group).removeAll(removed);
            nicknames(group).keySet().removeAll(removed);
            return answer(0, "ok", null);
        });
        on(service, events, "im/exitGroup", (call, me) -> {
            Map<String, Object> group = group(groups, call.get("group_id"));
            if (refused(group, me) != null) {
                return refused(group, me);
            }
            members(group).remove(name(me));
            nicknames(group).remove(name(me));
            return answer(0, "ok", null);
        });
        // name or desc, whichever the call gives; answers the group as it is now.
        on(service, events, "im/updateGroupInfo", (call, me) -> {
            Map<String, Object> group = group(groups, call.get("group_id"));
            if (refused(group, me) != null) {
                return refused(group, me);
            }
            if (call.form.containsKey("name")) {
                group.put("groupName", call.get("name"));
            }
            if (call.form.containsKey("desc")) {
                group.put("groupDesc", call.get("desc"));
            }
            return answer(0, "ok", groupInfo.apply(group, me));
        });
        on(service, events, "im/setMemNickname", (call, me) -> {
            Map<String, Object> group = group(groups, call.get("group_id"));
            if (refused(group, me) != null) {
                return refused(group, me);
            }
            if (!members(group).contains(call.get("username"))) {
                return answer(NOT_MEMBER, "not a member: " + call.get("username"), null);
            }
            nicknames(group).put(call.get("username"), call.get("nickname"));
            return answer(0, "ok", groupInfo.apply(group, me));
        });
        // target_type single (target = a user name) or group (target = a group id of mine); text,
        // or picture (the picture's bytes in base64). Answers the message as sent.
        on(service, events, "im/sendMessage", (call, me) -> {
            boolean single = "single".equals(call.get("target_type"));
            if (single && user(service, call.get("target")) == null) {
                return answer(USER_NOT_EXIST, "user not exist", null);
            }
            if (!single && refused(group(groups, call.get("target")), me) != null) {
                return refused(group(groups, call.get("target")), me);
            }
            if (call.get("text").isEmpty() && call.get("picture").isEmpty()) {
                return answer(BAD_PARAMETER, "no text or picture", null);
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", Long.parseLong(service.newId()));
            message.put("createTime", service.now());
            message.put("from", name(me));
            message.put("targetType", single ? "single" : "group");
            message.put("target", call.get("target"));
            message.put("contentType", call.get("text").isEmpty() ? "image" : "text");
            Map<String, Object> content = new LinkedHashMap<>();
            if (call.get("text").isEmpty()) {
                String address = "im/picture/" + message.get("id");
                service.pictures.put(service.url() + address, Base64.getDecoder().decode(call.get("picture")));
                content.put("picture", address);
            } else {
                content.put("text", call.get("text"));
            }
            message.put("content", content);
            messages.add(message);
            return answer(0, "ok", seen.apply(message, me));
        });
        // My conversations: those my messages make, my groups' (a member gets one when added), plus
        // those in made ("single:user name" or "group:group id", separated by commas: made by my
        // client, also of a group I am not in), each {type, targetId, title, user (the peer,
        // single), messages (oldest first)}, the latest message's newest first.
        on(service, events, "im/getConversations", (call, me) -> {
            List<String> made = Arrays.asList(call.get("made").split(","));
            List<String> keys = new ArrayList<>(made);
            for (Map<String, Object> group : groups) {
                keys.add("group:" + group.get("groupID"));
            }
            for (Map<String, Object> message : messages) {
                keys.add(key(message, name(me), groups));
            }
            Map<String, Map<String, Object>> conversations = new LinkedHashMap<>();
            for (String key : keys) {
                String target = key == null ? "" : key.substring(key.indexOf(':') + 1);
                Map<String, Object> user = key != null && key.startsWith("single:") ? user(service, target) : null;
                Map<String, Object> group = key != null && key.startsWith("group:") ? group(groups, target) : null;
                if (conversations.containsKey(key) || user == null && (group == null || refused(group, me) != null && !made.contains(key))) {
                    continue;
                }
                Map<String, Object> peer = user == null ? null : info(user, me, signatures, friends, noteNames);
                Map<String, Object> conversation = new LinkedHashMap<>();
                conversation.put("type", user == null ? "group" : "single");
                conversation.put("targetId", target);
                conversation.put("title", user == null ? group.get("groupName") : title(peer));
                conversation.put("user", peer);
                conversation.put("messages", new ArrayList<Map<String, Object>>());
                conversations.put(key, conversation);
            }
            for (Map<String, Object> message : messages) {
                Map<String, Object> conversation = conversations.get(key(message, name(me), groups));
                if (conversation != null) {
                    messages(conversation).add(seen.apply(message, me));
                }
            }
            List<Map<String, Object>> list = new ArrayList<>(conversations.values());
            list.sort(Comparator.comparingLong(c -> messages(c).isEmpty() ? 0 : -(long) messages(c).get(messages(c).size() - 1).get("id")));
            return answer(0, "ok", list);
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

    /** The group with this id, or null. */
    static Map<String, Object> group(List<Map<String, Object>> groups, String id) {
        for (Map<String, Object> group : groups) {
            if (String.valueOf(group.get("groupID")).equals(id)) {
                return group;
            }
        }
        return null;
    }

    /** The answer refusing me a call on group (unknown, or me not in it), or null. */
    static Map<String, Object> refused(Map<String, Object> group, Map<String, Object> me) {
        if (group == null) {
            return answer(GROUP_NOT_EXIST, "group not exist", null);
        }
        return members(group).contains(name(me)) ? null : answer(NOT_MEMBER, "not a member", null);
    }

    @SuppressWarnings("unchecked")
    static List<String> members(Map<String, Object> group) {
        return (List<String>) group.get("members");
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> nicknames(Map<String, Object> group) {
        return (Map<String, String>) group.get("nicknames");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> messages(Map<String, Object> conversation) {
        return (List<Map<String, Object>>) conversation.get("messages");
    }

    /** User names separated by commas. */
    static Set<String> names(String list) {
        Set<String> names = new LinkedHashSet<>();
        for (String name : list.split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /** The key of the conversation message belongs to for user me ("single:peer", "group:id"), or null. */
    static String key(Map<String, Object> message, String me, List<Map<String, Object>> groups) {
        if ("group".equals(message.get("targetType"))) {
            Map<String, Object> group = group(groups, (String) message.get("target"));
            return group != null && members(group).contains(me) ? "group:" + message.get("target") : null;
        }
        return me.equals(message.get("from")) ? "single:" + message.get("target")
                : me.equals(message.get("target")) ? "single:" + message.get("from") : null;
    }

    /** A single conversation's title: the note name, else the nickname, else the user name. */
    static String title(Map<String, Object> info) {
        for (String key : new String[]{"noteName", "nickname", "userName"}) {
            if (info.get(key) != null && !String.valueOf(info.get(key)).isEmpty()) {
                return String.valueOf(info.get(key));
            }
        }
        return "";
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
