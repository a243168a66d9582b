// Part of the service stand-in (see ServiceStandIn): the member service's user endpoints and the
// head image upload. Registration is paid: user/register keeps the user pending with its pay info,
// and only user/paySuccess (which the app calls once its pay SDK said paid) makes the user and its
// token. The SMS code of user/phoneVerify is printed on the console. Each user map holds the
// UserInfo fields (which the IM stand-in reads too) plus its password, its system messages
// ("messages", MsgInfo) and the feedback it sent ("feedbacks"). Regions, preset portraits and
// the share text come from stubs/data/account.json.
package stub.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Every member is static. register hangs each endpoint on the given service as a lambda, and those
 * lambdas share state built once per register call: the region index, the pending registrations
 * and one Random. Handlers added with service.on read and change call.user. Handlers added with
 * service.onOpen never touch call.user and find the user by phone or id instead.
 */
class AccountEndpoints {
    /** The fields user/getUserInfo answers with (UserInfo, plus the id). */
    static final List<String> USER_INFO = Arrays.asList("user_id", "user_sex", "user_head_portrait",
            "user_binding_phone", "user_account", "user_birthday", "invite_code", "alipay_account", "JM_password");

    static void register(ServiceStandIn service) {
        // account.json is read once, when the endpoints are registered. Edits to it take effect
        // only after the service is registered again.
        JsonObject data = ServiceStandIn.data("account.json");
        String price = data.get("register_price").getAsString();
        List<Map<String, Object>> portraits = ServiceStandIn.plain(data.get("portraits"));
        Map<String, Map<String, Object>> share = ServiceStandIn.plain(data.get("share"));
        /* region id -> its region (id, region_name); parent id ("0" for provinces) -> its children */
        Map<String, Map<String, Object>> regions = new HashMap<>();
        // For example, a province with id "11" and a city "1101" under it: regions gets both by
        // id, children["0"] gets the province, and children["11"] gets the city. Counties are
        // filed under their city's id the same way.
        Map<String, List<Map<String, Object>>> children = new HashMap<>();
        for (JsonElement province : data.getAsJsonArray("regions")) {
            addRegion(regions, children, "0", province.getAsJsonObject());
            for (JsonElement city : province.getAsJsonObject().getAsJsonArray("cities")) {
                addRegion(regions, children, province.getAsJsonObject().get("id").getAsString(), city.getAsJsonObject());
                for (JsonElement county : city.getAsJsonObject().getAsJsonArray("counties")) {
                    addRegion(regions, children, city.getAsJsonObject().get("id").getAsString(), county.getAsJsonObject());
                }
            }
        }
        // Keyed by user_id. Only user/paySuccess removes an entry, so an unpaid registration stays
        // here.
        Map<String, Map<String, Object>> pending = new HashMap<>();
        Random random = new Random();

        service.onOpen("user/phoneVerify", call -> {
            // The code is zero-padded to six digits, so 4273 gives "004273". A new request for the
            // same phone replaces the earlier code in smsCodes.
            String code = String.format("%06d", random.nextInt(1000000));
            service.smsCodes.put(call.get("user_binding_phone"), code);
            System.out.println("SMS to " + call.get("user_binding_phone") + ": code " + code);
            return ServiceStandIn.ok(null);
        });
        service.onOpen("user/payPrice", call -> {
            Map<String, Object> info = new HashMap<>();
            info.put("price", price);
            return ServiceStandIn.ok(info);
        });
        service.onOpen("user/register", call -> {
            String phone = call.get("user_binding_phone");
            // The code is checked before the phone, so a registered phone with a wrong code is
            // answered "wrong verification code".
            if (!call.get("auth_code").equals(service.smsCodes.get(phone))) {
                return ServiceStandIn.fail("wrong verification code");
            }
            if (service.user(phone) != null) {
                return ServiceStandIn.fail("this phone is registered already");
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("user_id", service.newId());
            user.put("user_binding_phone", phone);
            user.put("user_password", call.get("user_password"));
            user.put("user_real_name", call.get("user_real_name"));
            user.put("identity_card", call.get("identity_card"));
            user.put("alipay_account", call.get("alipay_account"));
            user.put("parent_invite_code", call.get("parent_invite_code"));
            // The account name starts as the real name and the sex as "1". user/updateUserInfo can
            // change both later.
            user.put("user_account", call.get("user_real_name"));
            user.put("user_sex", "1");
            user.put("user_birthday", birthday(call.get("identity_card")));
            user.put("user_head_portrait", portraits.get(0).get("img_url"));
            // The invite code is user_id read as an int and written in base 36, upper case. For
            // example, id "12345" is 9×1296 + 18×36 + 33, so it gives "9IX". An id that is not a
            // decimal int makes Integer.parseInt throw.
            user.put("invite_code", Integer.toString(Integer.parseInt((String) user.get("user_id")), 36).toUpperCase());
            // A random 64-bit value in hex, at most 16 characters, since leading zeros are
            // dropped.
            user.put("JM_password", Long.toHexString(random.nextLong()));
            // pay_mode rides on the pending map until paySuccess removes it and hands it to
            // service.spend.
            user.put("pay_mode", call.getInt("pay_mode"));
            user.put("messages", new ArrayList<Map<String, Object>>());
            user.put("feedbacks", new ArrayList<String>());
            pending.put((String) user.get("user_id"), user);
            // The reply also carries user_id because paySuccess looks the registration up by it.
            Map<String, Object> info = service.payInfo((String) user.get("user_id"), price);
            info.put("user_id", user.get("user_id"));
            return ServiceStandIn.ok(info);
        });
        service.onOpen("user/paySuccess", call -> {
            // remove, not get, so a second paySuccess for the same id fails and the user is never
            // added twice.
            Map<String, Object> user = pending.remove(call.get("user_id"));
            if (user == null) {
                return ServiceStandIn.fail("no registration waits for this payment");
            }
            // Only from here does service.user find the user by phone. The user is added before
            // the spend and the welcome message are recorded against them.
            service.users.add(user);
            service.spend(user, (Integer) user.remove("pay_mode"), "register", price);
            message(user, "Welcome", "Your account is ready. Your invite code is " + user.get("invite_code") + ".");
            Map<String, Object> info = new HashMap<>();
            // This answer names the token user_token, while login and changePwd name it token.
            info.put("user_token", service.newToken(user));
            return ServiceStandIn.ok(info);
        });
        service.onOpen("user/login", call -> {
            Map<String, Object> user = service.user(call.get("user_binding_phone"));
            if (user == null || !call.get("user_password").equals(user.get("user_password"))) {
                return ServiceStandIn.fail("wrong phone or password");
            }
            Map<String, Object> info = new HashMap<>();
            info.put("token", service.newToken(user));
            return ServiceStandIn.ok(info);
        });
        service.onOpen("user/retrievePassword", call -> {
            String phone = call.get("user_binding_phone");
            Map<String, Object> user = service.user(phone);
            // The code is checked before the account, so an unknown phone with a wrong code
            // reports the code. After a reset the code is removed and cannot be used again.
            if (!call.get("auth_code").equals(service.smsCodes.get(phone))) {
                return ServiceStandIn.fail("wrong verification code");
            }
            if (user == null) {
                return ServiceStandIn.fail("no account with this phone");
            }
            service.smsCodes.remove(phone);
            user.put("user_password", call.get("user_password"));
            message(user, "Password reset", "Your password was reset with a code sent to " + phone + ".");
            Map<String, Object> info = new HashMap<>();
            info.put("user_token", service.newToken(user));
            return ServiceStandIn.ok(info);
        });
        service.on("user/getUserInfo", call -> ServiceStandIn.ok(userInfo(call.user)));
        service.on("user/updateUserInfo", call -> {
            // Exactly these four fields are overwritten with what the call sends. The head image
            // and the phone change only through other endpoints.
            for (String key : new String[]{"user_account", "user_sex", "user_birthday", "alipay_account"}) {
                call.user.put(key, call.get(key));
            }
            return ServiceStandIn.ok(userInfo(call.user));
        });
        service.on("user/getHeadImages", call -> ServiceStandIn.ok(portraits));
        service.on("user/alterHeadImage", call -> {
            for (Map<String, Object> portrait : portraits) {
                // The first portrait whose img_id equals the sent one wins. The user keeps its
                // img_url, not the id.
                if (portrait.get("img_id").equals(call.get("img_id"))) {
                    call.user.put("user_head_portrait", portrait.get("img_url"));
                    return ServiceStandIn.ok(null);
                }
            }
            return ServiceStandIn.fail("no such portrait");
        });
        service.on("upload/uploadHeadImage", call -> {
            // The picture itself becomes the head image's address, so whoever shows it gets it.
            for (byte[] image : call.files.values()) {
                // The prefix always says JPEG, whatever bytes were sent.
                call.user.put("user_head_portrait", "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(image));
                return ServiceStandIn.ok(null);
            }
            return ServiceStandIn.fail("no picture received");
        });
        service.on("user/changePwd", call -> {
            // The old password must match. The answer carries a fresh token from service.newToken.
            if (!call.get("user_password").equals(call.user.get("user_password"))) {
                return ServiceStandIn.fail("the old password is wrong");
            }
            call.user.put("user_password", call.get("new_password"));
            message(call.user, "Password changed", "Your password was changed. Other devices must log in again.");
            Map<String, Object> info = new HashMap<>();
            info.put("token", service.newToken(call.user));
            return ServiceStandIn.ok(info);
        });
        service.on("user/feedBack", call -> {
            // trim makes whitespace-only feedback count as empty.
            if (call.get("content").trim().isEmpty()) {
                return ServiceStandIn.fail("please write your feedback");
            }
            list(call.user, "feedbacks").add(call.get("content"));
            message(call.user, "Thank you", "We received your feedback and will answer soon.");
            return ServiceStandIn.ok(null);
        });
        service.on("user/queryMessage", call -> {
            // message appends, so the stored list is oldest first. Reversing a copy answers newest
            // first and leaves the stored order alone.
            List<Object> messages = new ArrayList<>(list(call.user, "messages"));
            Collections.reverse(messages);
            return ServiceStandIn.ok(messages);
        });
        service.on("user/querySpendMessage", call -> {
            // Copied before reversing for the same reason as queryMessage, so the app gets the
            // user's spends newest first.
            List<Map<String, Object>> spends = new ArrayList<>(ServiceStandIn.rows(service.spends, call.user));
            Collections.reverse(spends);
            return ServiceStandIn.ok(spends);
        });
        // Every payment earns one credit point per whole yuan paid.
        service.on("user/selectCreditNumber", call -> {
            // The sum of credit over all the user's spends. For example, spends of "99.90" and
            // "10" give 99 + 10 = 109.
            long credit = 0;
            for (Map<String, Object> spend : ServiceStandIn.rows(service.spends, call.user)) {
                credit += credit(spend);
            }
            Map<String, Object> info = new HashMap<>();
            info.put("user_credit", String.valueOf(credit));
            return ServiceStandIn.ok(info);
        });
        service.on("user/selectCreditInfo", call -> {
            List<Map<String, Object>> records = new ArrayList<>();
            // One record per spend, in stored order, oldest first, unlike querySpendMessage.
            for (Map<String, Object> spend : ServiceStandIn.rows(service.spends, call.user)) {
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("credit_price", spend.get("spend_price"));
                record.put("credit_number", String.valueOf(credit(spend)));
                records.add(record);
            }
            return ServiceStandIn.ok(records);
        });
        service.on("user/share", call -> {
            // addr picks an entry of account.json's share. Each of its values is a format string
            // whose %s gets the invite code, so "Join with code %s" becomes "Join with code 9IX".
            Map<String, Object> text = share.get(call.get("addr"));
            if (text == null) {
                return ServiceStandIn.fail("nothing to share here");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            for (Map.Entry<String, Object> field : text.entrySet()) {
                info.put(field.getKey(), String.format((String) field.getValue(), call.user.get("invite_code")));
            }
            return ServiceStandIn.ok(info);
        });
        service.on("user/alterAddress", call ->
                ServiceStandIn.ok(children.getOrDefault(call.get("id"), Collections.emptyList())));
        service.on("user/alterAddressList", call -> ServiceStandIn.ok(ServiceStandIn.rows(service.addresses, call.user)));
        service.on("user/removeAddress", call -> {
            List<Map<String, Object>> addresses = ServiceStandIn.rows(service.addresses, call.user);
            // removeIf reports whether any row matched. A miss fails before keepOneDefault runs.
            if (!addresses.removeIf(a -> a.get("addr_id").equals(call.get("addr_id")))) {
                return ServiceStandIn.fail("no such address");
            }
            keepOneDefault(addresses);
            return ServiceStandIn.ok(addresses);
        });
        // The app sends region ids in addr_*_name; the rows also carry the names (region_*_name).
        // There is one default address: one saved as default takes it over, the first address
        // gets it, and when the default is removed the first remaining one gets it. The app never
        // unsets a default (it always sends 1 for it).
        service.on("user/saveOrUpdateAddress", call -> {
            // Despite the key names, these values are region ids, looked up in the index built at
            // registration.
            Map<String, Object> province = regions.get(call.get("addr_province_name"));
            Map<String, Object> city = regions.get(call.get("addr_city_name"));
            Map<String, Object> county = regions.get(call.get("addr_county_name"));
            // The city must be a child of the province and the county a child of the city. Three
            // valid ids from different branches are refused.
            if (province == null || city == null || county == null
                    || !children.get(province.get("id")).contains(city) || !children.get(city.get("id")).contains(county)) {
                return ServiceStandIn.fail("please choose the region again");
            }
            List<Map<String, Object>> addresses = ServiceStandIn.rows(service.addresses, call.user);
            Map<String, Object> address = null;
            // An empty addr_id makes a new row, marked not default. keepOneDefault below makes it
            // the default when it is the user's only address.
            if (call.get("addr_id").isEmpty()) {
                address = new LinkedHashMap<>();
                address.put("addr_id", service.newId());
                address.put("addr_default", "0");
                addresses.add(address);
            } else {
                // When addr_id is given, the row with that id among the user's addresses is edited
                // in place. An id they do not have fails.
                for (Map<String, Object> row : addresses) {
                    if (row.get("addr_id").equals(call.get("addr_id"))) {
                        address = row;
                    }
                }
                if (address == null) {
                    return ServiceStandIn.fail("no such address");
                }
            }
            for (String key : new String[]{"consignee_name", "consignee_phone", "addr_detail_name",
                    "addr_province_name", "addr_city_name", "addr_county_name"}) {
                address.put(key, call.get(key));
            }
            address.put("region_province_name", province.get("region_name"));
            address.put("region_city_name", city.get("region_name"));
            address.put("region_county_name", county.get("region_name"));
            // Saving an address as default clears the flag on every other row. The identity test
            // row == address picks the saved one.
            if ("1".equals(call.get("addr_default"))) {
                for (Map<String, Object> row : addresses) {
                    row.put("addr_default", row == address ? "1" : "0");
                }
            }
            // Covers a new first address and any list that ended with no default.
            keepOneDefault(addresses);
            return ServiceStandIn.ok(null);
        });
    }

    /**
     * One index entry per region and one child entry under parentId. A repeated id replaces the
     * index entry but adds a second child.
     */
    private static void addRegion(Map<String, Map<String, Object>> regions, Map<String, List<Map<String, Object>>> children,
                                  String parentId, JsonObject json) {
        Map<String, Object> region = new LinkedHashMap<>();
        region.put("id", json.get("id").getAsString());
        region.put("region_name", json.get("region_name").getAsString());
        regions.put((String) region.get("id"), region);
        children.computeIfAbsent(parentId, k -> new ArrayList<>()).add(region);
    }

    /**
     * Returns as soon as one default is found. Otherwise the first row becomes the default. An
     * empty list is left as it is.
     */
    private static void keepOneDefault(List<Map<String, Object>> addresses) {
        for (Map<String, Object> row : addresses) {
            if ("1".equals(row.get("addr_default"))) {
                return;
            }
        }
        if (!addresses.isEmpty()) {
            addresses.get(0).put("addr_default", "1");
        }
    }

    private static Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String key : USER_INFO) {
            info.put(key, user.get(key));
        }
        return info;
    }

    /**
     * Creates and stores the list when the user map lacks key, so callers can always add to the
     * result. The cast is unchecked, so a stored value of another type fails only where it is
     * used.
     */
    @SuppressWarnings("unchecked")
    private static <T> List<T> list(Map<String, Object> user, String key) {
        return (List<T>) user.computeIfAbsent(key, k -> new ArrayList<T>());
    }

    /**
     * Appended at the end, so the messages list stays oldest first.
     */
    private static void message(Map<String, Object> user, String title, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msg_title", title);
        message.put("msg_content", content);
        list(user, "messages").add(message);
    }

    private static long credit(Map<String, Object> spend) {
        try {
            // longValue drops the fraction, so "99.90" gives 99. A missing price becomes "null"
            // and, like any text BigDecimal cannot parse, gives 0.
            return new BigDecimal(String.valueOf(spend.get("spend_price"))).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The birthday an 18-digit ID card number holds (yyyyMMdd from its 7th digit), as epoch ms. */
    private static String birthday(String identityCard) {
        try {
            // Characters 7 to 14 are read as yyyyMMdd, so "xxxxxx19900307xxxx" gives 7 March 1990.
            // That date is taken at midnight in the system default time zone, so the same card can
            // give different millisecond values on machines in different zones.
            LocalDate date = LocalDate.parse(identityCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return String.valueOf(date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
