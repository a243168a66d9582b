// Part of the service stand-in (see ServiceStandIn): the member service's money-game endpoints.
// A user may hold one pet, kept in the user as its game account: level and experience, coins, the
// day's sign-in and action uses (days by the service's clock), and whether the full flower was
// harvested. Levels, actions and pay packages come from stubs/data/game.json. A bought package
// is credited only by game/gamePaySuccess, which the app calls once its pay SDK said paid.
package stub.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameEndpoints {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** One user's game. */
    static class Account {
        int petId;
        int level = 1;
        int exp;
        BigDecimal coins;
        long signDay = -1;
        long useDay = -1;
        Map<Integer, Integer> uses = new HashMap<>();
        boolean reaped;
    }

    /** The service's side of choosing a pet (1 to 3) for a user (game/addUserAccount). */
    public static void adopt(Map<String, Object> user, int petId) {
        Account account = new Account();
        account.petId = petId;
        account.coins = new BigDecimal(ServiceStandIn.data("game.json").get("start_coins").getAsString());
        user.put("game_account", account);
    }

    static void register(ServiceStandIn service) {
        JsonObject data = ServiceStandIn.data("game.json");
        BigDecimal signValue = data.get("sign_value").getAsBigDecimal();
        BigDecimal harvest = data.get("harvest_money").getAsBigDecimal();
        JsonArray levels = data.getAsJsonArray("levels");
        JsonArray manures = data.getAsJsonArray("manures");
        JsonArray packages = data.getAsJsonArray("packages");
        /* order_id -> {user, package, pay_mode} of a purchase not yet reported paid */
        Map<String, Object[]> pending = new HashMap<>();

        class Game {
            long today() {
                return service.now() / DAY;
            }

            int max(int level) {
                return levels.get(level - 1).getAsInt();
            }

            boolean full(Account account) {
                return account.level == levels.size() && account.exp >= max(account.level);
            }

            int usesToday(Account account, int manureId) {
                return account.useDay == today() ? account.uses.getOrDefault(manureId, 0) : 0;
            }

            void addExp(Account account, int exp) {
                account.exp += exp;
                while (account.level < levels.size() && account.exp >= max(account.level)) {
                    account.exp -= max(account.level);
                    account.level++;
                }
                account.exp = Math.min(account.exp, max(account.level));
            }

            JsonObject find(JsonArray list, String key, int id) {
                for (JsonElement element : list) {
                    if (element.getAsJsonObject().get(key).getAsInt() == id) {
                        return element.getAsJsonObject();
                    }
                }
                return null;
            }

            /** The account as MoneyGameInfo reads it. */
            Map<String, Object> state(Account account) {
                Map<String, Object> petMap = new LinkedHashMap<>();
                petMap.put("experience_level", account.level);
                petMap.put("experience_now_value", account.exp);
                petMap.put("experience_max_value", max(account.level));
                petMap.put("reap_y_n", account.reaped ? 1 : 0);
                List<Map<String, Object>> manureList = new ArrayList<>();
                for (JsonElement element : manures) {
                    JsonObject manure = element.getAsJsonObject();
                    int id = manure.get("manure_id").getAsInt();
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("manure_id", id);
                    info.put("manure_price", manure.get("manure_price").getAsString());
                    info.put("manure_type", manure.get("manure_type").getAsString());
                    info.put("experience_value", manure.get("experience_value").getAsString());
                    info.put("manure_status", usesToday(account, id) < manure.get("uses_per_day").getAsInt());
                    manureList.add(info);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("game_status", full(account));
                info.put("sign_status", account.signDay == today());
                info.put("ideal_money", account.coins.toPlainString());
                info.put("money", full(account) ? harvest.toPlainString() : "0");
                info.put("manureList", manureList);
                info.put("payList", packages);
                info.put("petMap", petMap);
                return info;
            }
        }
        Game game = new Game();

        service.on("game/getUserAccount", call -> {
            Account account = (Account) call.user.get("game_account");
            if (account == null) {
                return ServiceStandIn.ok(null);
            }
            Map<String, Object> info = new HashMap<>();
            info.put("pet_id", account.petId);
            return ServiceStandIn.ok(info);
        });
        service.on("game/addUserAccount", call -> {
            int petId = call.getInt("pet_id");
            if (call.user.get("game_account") != null || petId < 1 || petId > 3) {
                return ServiceStandIn.fail("no such pet, or a pet is chosen already");
            }
            adopt(call.user, petId);
            Map<String, Object> info = new HashMap<>();
            info.put("pet_id", petId);
            return ServiceStandIn.ok(info);
        });
        service.on("game/queryUserGameAccount", call -> {
            Account account = (Account) call.user.get("game_account");
            return account == null ? ServiceStandIn.fail("choose a pet first") : ServiceStandIn.ok(game.state(account));
        });
        service.on("game/sign", call -> {
            Account account = (Account) call.user.get("game_account");
            if (account == null) {
                return ServiceStandIn.fail("choose a pet first");
            }
            if (account.signDay == game.today()) {
                return ServiceStandIn.fail("you have signed in today");
            }
            account.signDay = game.today();
            game.addExp(account, signValue.intValue());
            Map<String, Object> info = game.state(account);
            info.put("sign_value", signValue.toPlainString());
            return ServiceStandIn.ok(info);
        });
        service.on("game/useGoods", call -> {
            Account account = (Account) call.user.get("game_account");
            JsonObject manure = game.find(manures, "manure_id", call.getInt("manure_id"));
            if (account == null || manure == null) {
                return ServiceStandIn.fail(account == null ? "choose a pet first" : "no such action");
            }
            int id = manure.get("manure_id").getAsInt();
            BigDecimal price = manure.get("manure_price").getAsBigDecimal();
            if (game.full(account)) {
                return ServiceStandIn.fail("the flower is in full bloom: harvest it first");
            }
            if (game.usesToday(account, id) >= manure.get("uses_per_day").getAsInt()) {
                return ServiceStandIn.fail("this action is used up today");
            }
            if (account.coins.compareTo(price) < 0) {
                return ServiceStandIn.fail("not enough coins");
            }
            if (account.useDay != game.today()) {
                account.useDay = game.today();
                account.uses.clear();
            }
            account.uses.merge(id, 1, Integer::sum);
            account.coins = account.coins.subtract(price);
            game.addExp(account, manure.get("experience_value").getAsInt());
            return ServiceStandIn.ok(game.state(account));
        });
        service.on("game/getGameMoney", call -> {
            JsonObject pack = game.find(packages, "pay_id", call.getInt("pay_id"));
            if (call.user.get("game_account") == null || pack == null) {
                return ServiceStandIn.fail("no such package");
            }
            String orderId = service.newId();
            pending.put(orderId, new Object[] {call.user, pack, call.getInt("pay_mode")});
            return ServiceStandIn.ok(service.payInfo(orderId, pack.get("pay_price").getAsString()));
        });
        service.on("game/gamePaySuccess", call -> {
            Object[] order = pending.get(call.get("order_id"));
            if (order == null || order[0] != call.user) {
                return ServiceStandIn.fail("no purchase waits for this payment");
            }
            pending.remove(call.get("order_id"));
            JsonObject pack = (JsonObject) order[1];
            Account account = (Account) call.user.get("game_account");
            account.coins = account.coins.add(pack.get("pay_coin").getAsBigDecimal());
            service.spend(call.user, (Integer) order[2], "game", pack.get("pay_price").getAsString());
            return ServiceStandIn.ok(null);
        });
        service.on("game/reapMoney", call -> {
            Account account = (Account) call.user.get("game_account");
            if (account == null || !game.full(account) || account.reaped) {
                return ServiceStandIn.fail("nothing to harvest");
            }
            account.reaped = true;
            account.coins = account.coins.add(harvest);
            return ServiceStandIn.ok(game.state(account));
        });
        service.on("game/restart", call -> {
            Account account = (Account) call.user.get("game_account");
            if (account == null || !game.full(account) || !account.reaped) {
                return ServiceStandIn.fail("harvest the full flower first");
            }
            account.level = 1;
            account.exp = 0;
            account.reaped = false;
            return ServiceStandIn.ok(game.state(account));
        });
    }
}
