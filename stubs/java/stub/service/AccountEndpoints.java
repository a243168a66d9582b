// Part of the service stand-in (see ServiceStandIn): the member service's user endpoints.
// Registration is paid: user/register keeps the user pending with its pay info, and only
// user/paySuccess (which the app calls once its pay SDK said paid) makes the user and its token.
// The SMS code of user/phoneVerify is printed on the console.
package stub.service;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class AccountEndpoints {
    static void register(ServiceStandIn service) {
        String price = ServiceStandIn.data("account.json").get("register_price").getAsString();
        Map<String, Map<String, Object>> pending = new HashMap<>();
        Random random = new Random();

        service.onOpen("user/phoneVerify", call -> {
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
            user.put("user_account", call.get("user_real_name"));
            user.put("user_sex", "1");
            user.put("user_birthday", "");
            user.put("user_head_portrait", "");
            user.put("invite_code", Integer.toString(Integer.parseInt((String) user.get("user_id")), 36).toUpperCase());
            user.put("JM_password", Long.toHexString(random.nextLong()));
            user.put("pay_mode", call.getInt("pay_mode"));
            pending.put((String) user.get("user_id"), user);
            Map<String, Object> info = service.payInfo((String) user.get("user_id"), price);
            info.put("user_id", user.get("user_id"));
            return ServiceStandIn.ok(info);
        });
        service.onOpen("user/paySuccess", call -> {
            Map<String, Object> user = pending.remove(call.get("user_id"));
            if (user == null) {
                return ServiceStandIn.fail("no registration waits for this payment");
            }
            service.users.add(user);
            service.spend(user, (Integer) user.remove("pay_mode"), "register", price);
            Map<String, Object> info = new HashMap<>();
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
        service.on("user/getUserInfo", call -> ServiceStandIn.ok(call.user));
    }
}
