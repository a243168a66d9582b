// Part of the service stand-in (see ServiceStandIn): the mall's goods endpoints. The catalogue
// (categories as util/GoodsCategoryData names them, goods with their properties and per-property
// prices, seed reviews) comes from stubs/data/mall.json into service.goods and service.reviews.
// Follows are kept on each goods row under "attentions" ({att_id, user_id}) and never sent out;
// follow(..) is how another area (the cart's "move to follow") adds one.
package stub.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MallEndpoints {
    private static final Gson PLAIN = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    @SuppressWarnings("unchecked")
    static void register(ServiceStandIn service) {
        Map<String, Object> data = PLAIN.fromJson(ServiceStandIn.data("mall.json"), Map.class);
        Map<Long, Long> parents = new LinkedHashMap<>();
        for (Map<String, Object> category : (List<Map<String, Object>>) data.get("categories")) {
            parents.put((Long) category.get("id"), (Long) category.get("parent"));
        }
        for (Map<String, Object> goods : (List<Map<String, Object>>) data.get("goods")) {
            goods.put("attentions", new ArrayList<Map<String, Object>>());
            service.goods.add(goods);
        }
        for (Map<String, Object> review : (List<Map<String, Object>>) data.get("reviews")) {
            String goodsId = String.valueOf(review.remove("goods_id"));
            service.reviews.computeIfAbsent(goodsId, k -> new ArrayList<>()).add(review);
        }

        // category_id 0 = every goods; a parent id = the goods of its child categories; a child id
        // = its own goods. id is the edge goods of the last page, type 1 = the next `number`
        // goods after it, type 0 = the `number` goods before it.
        service.onOpen("goods/getGoodsByCategory", call -> {
            long category = call.getInt("category_id");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> goods : service.goods) {
                long own = (Long) goods.get("category_id");
                if (category == 0 || own == category || category == parents.getOrDefault(own, -1L)) {
                    found.add(goods);
                }
            }
            long edge = call.getInt("id");
            int number = Math.max(call.getInt("number"), 1);
            List<Map<String, Object>> page = new ArrayList<>();
            if (call.getInt("type") == 1) {
                for (Map<String, Object> goods : found) {
                    if ((Long) goods.get("id") > edge && page.size() < number) {
                        page.add(shown(goods, call.user));
                    }
                }
            } else {
                for (int i = found.size() - 1; i >= 0 && page.size() < number; i--) {
                    if ((Long) found.get(i).get("id") < edge) {
                        page.add(0, shown(found.get(i), call.user));
                    }
                }
            }
            return ServiceStandIn.ok(page);
        });
        service.onOpen("goods/searchGoods", call -> {
            String name = call.get("goods_name").trim().toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> goods : service.goods) {
                if (((String) goods.get("goods_name")).toLowerCase().contains(name)) {
                    found.add(shown(goods, call.user));
                }
            }
            return ServiceStandIn.ok(found);
        });
        service.onOpen("goods/selectGoodsDetail", call -> {
            Map<String, Object> goods = goods(service, call.get("goods_id"));
            return goods == null ? ServiceStandIn.fail("No such goods") : ServiceStandIn.ok(shown(goods, call.user));
        });
        // evl_score: 0 all, 1 good (4-5 stars), 2 average (3), 3 poor (1-2); newest first.
        // dataHandle is the share of good reviews in percent, null without reviews.
        service.onOpen("goods/queryAllEvaluate", call -> {
            List<Map<String, Object>> all = service.reviews.getOrDefault(call.get("goods_id"), new ArrayList<>());
            int filter = call.getInt("evl_score");
            List<Map<String, Object>> list = new ArrayList<>();
            int good = 0;
            for (Map<String, Object> review : all) {
                int score = ((Number) review.get("evl_score")).intValue();
                int kind = score >= 4 ? 1 : score == 3 ? 2 : 3;
                good += kind == 1 ? 1 : 0;
                if (filter == 0 || filter == kind) {
                    list.add(review);
                }
            }
            list.sort((a, b) -> Long.compare(((Number) b.get("evl_create_time")).longValue(),
                    ((Number) a.get("evl_create_time")).longValue()));
            Map<String, Object> dataHandle = new LinkedHashMap<>();
            dataHandle.put("dataList", list);
            dataHandle.put("dataHandle", all.isEmpty() ? null : String.valueOf(Math.round(good * 100.0 / all.size())));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("dataHandle", dataHandle);
            return ServiceStandIn.ok(result);
        });
        service.on("goods/addAttention", call -> {
            Map<String, Object> goods = goods(service, call.get("goods_id"));
            if (goods == null) {
                return ServiceStandIn.fail("No such goods");
            }
            if (call.getInt("att_status") == 1) {
                follow(service, call.user, call.get("goods_id"));
                return ServiceStandIn.ok(null, "Followed");
            }
            ((List<Map<String, Object>>) goods.get("attentions")).removeIf(a -> call.user.get("user_id").equals(a.get("user_id")));
            return ServiceStandIn.ok(null, "Unfollowed");
        });
        service.on("goods/selectAttention", call -> ServiceStandIn.ok(follows(service, call.user)));
        service.on("goods/updateAttention", call -> {
            if (call.getInt("att_status") == 0) {
                for (Map<String, Object> goods : service.goods) {
                    ((List<Map<String, Object>>) goods.get("attentions")).removeIf(a -> a.get("att_id").equals(call.get("att_id"))
                            && call.user.get("user_id").equals(a.get("user_id")));
                }
            }
            return ServiceStandIn.ok(follows(service, call.user));
        });
        service.onOpen("goods/searchCategory", call -> {
            Map<String, Object> goods = goods(service, call.get("goods_id"));
            Object refusal = choice(goods, call.get("property_ids"), call.getInt("buy_number"));
            if (refusal instanceof String) {
                return ServiceStandIn.fail((String) refusal);
            }
            List<Map<String, Object>> chosen = (List<Map<String, Object>>) refusal;
            BigDecimal unit = unitPrice(goods, chosen);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("price", unit.toPlainString());
            info.put("goodsPrice", unit.multiply(BigDecimal.valueOf(call.getInt("buy_number"))).toPlainString());
            String image = null;
            for (Map<String, Object> property : chosen) {
                if (property.get("pro_image") != null) {
                    image = (String) property.get("pro_image");
                }
            }
            info.put("goods_property_images", image);
            return ServiceStandIn.ok(info);
        });
        // Rows as info/CartGoodsInfo names them; the same goods with the same properties adds up.
        service.on("goods/toBuyCart", call -> {
            Map<String, Object> goods = goods(service, call.get("goods_id"));
            List<Map<String, Object>> cart = ServiceStandIn.rows(service.carts, call.user);
            Map<String, Object> row = null;
            for (Map<String, Object> old : cart) {
                if (old.get("goods_id").equals(call.get("goods_id")) && old.get("property_ids").equals(call.get("property_ids"))
                        && ((Number) old.get("cart_status")).intValue() != 2) {
                    row = old;
                }
            }
            int number = call.getInt("buy_number") + (row == null ? 0 : ((Number) row.get("buy_number")).intValue());
            Object refusal = choice(goods, call.get("property_ids"), number);
            if (refusal instanceof String) {
                return ServiceStandIn.fail((String) refusal);
            }
            List<Map<String, Object>> chosen = (List<Map<String, Object>>) refusal;
            if (row == null) {
                StringBuilder detail = new StringBuilder();
                for (Map<String, Object> property : chosen) {
                    detail.append(detail.length() > 0 ? "+" : "").append(property.get("pro_content"));
                }
                row = new LinkedHashMap<>();
                row.put("cart_id", Integer.parseInt(service.newId()));
                row.put("goods_id", call.get("goods_id"));
                row.put("goods_name", goods.get("goods_name"));
                row.put("property_ids", call.get("property_ids"));
                row.put("cart_status", 0);
                row.put("images", goods.get("images"));
                row.put("price", unitPrice(goods, chosen).toPlainString());
                row.put("goodsDetail", detail.toString());
                row.put("particulars", goods.get("particulars"));
                cart.add(row);
            }
            row.put("buy_number", number);
            return ServiceStandIn.ok(cart, "Added to the cart");
        });
    }

    /** Follows the goods for the user (once); returns false when there is no such goods. */
    @SuppressWarnings("unchecked")
    static boolean follow(ServiceStandIn service, Map<String, Object> user, String goodsId) {
        Map<String, Object> goods = goods(service, goodsId);
        if (goods == null) {
            return false;
        }
        List<Map<String, Object>> attentions = (List<Map<String, Object>>) goods.get("attentions");
        if (attentions.stream().noneMatch(a -> user.get("user_id").equals(a.get("user_id")))) {
            Map<String, Object> attention = new LinkedHashMap<>();
            attention.put("att_id", service.newId());
            attention.put("user_id", user.get("user_id"));
            attentions.add(attention);
        }
        return true;
    }

    static Map<String, Object> goods(ServiceStandIn service, String id) {
        for (Map<String, Object> goods : service.goods) {
            if (String.valueOf(goods.get("id")).equals(id.trim())) {
                return goods;
            }
        }
        return null;
    }

    /** The user's follows as info/GoodsFollowInfo names them, newest first. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> follows(ServiceStandIn service, Map<String, Object> user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> goods : service.goods) {
            for (Map<String, Object> attention : (List<Map<String, Object>>) goods.get("attentions")) {
                if (user.get("user_id").equals(attention.get("user_id"))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("att_id", attention.get("att_id"));
                    row.put("goods_id", String.valueOf(goods.get("id")));
                    row.put("goods_name", goods.get("goods_name"));
                    row.put("price", goods.get("price"));
                    row.put("images", goods.get("images"));
                    list.add(row);
                }
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("att_id")), Long.parseLong((String) a.get("att_id"))));
        return list;
    }

    /** A goods as info/GoodsInfo reads it, with the user's follow state. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> shown(Map<String, Object> goods, Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(goods);
        List<Map<String, Object>> attentions = (List<Map<String, Object>>) copy.remove("attentions");
        copy.put("att_status", user != null && attentions.stream().anyMatch(a -> user.get("user_id").equals(a.get("user_id"))) ? 1 : 0);
        return copy;
    }

    /**
     * The chosen properties (one of each of the goods' types) for `number` pieces, or the reason
     * the choice is refused.
     */
    @SuppressWarnings("unchecked")
    static Object choice(Map<String, Object> goods, String propertyIds, int number) {
        if (goods == null) {
            return "No such goods";
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String id : propertyIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        for (Map<String, Object> type : (List<Map<String, Object>>) goods.get("typeList")) {
            Map<String, Object> pick = null;
            for (Map<String, Object> property : (List<Map<String, Object>>) type.get("propertyList")) {
                if (ids.remove(String.valueOf(property.get("pro_id")))) {
                    pick = pick == null ? property : type;
                }
            }
            if (pick == null || pick == type) {
                return "Please choose one " + type.get("content");
            }
            chosen.add(pick);
        }
        if (!ids.isEmpty()) {
            return "Unknown property " + ids.get(0);
        }
        if (number < 1) {
            return "Please choose a quantity";
        }
        long stock = (Long) goods.get("stock");
        if (number > stock) {
            return "Only " + stock + " left in stock";
        }
        return chosen;
    }

    static BigDecimal unitPrice(Map<String, Object> goods, List<Map<String, Object>> chosen) {
        BigDecimal price = new BigDecimal((String) goods.get("price"));
        for (Map<String, Object> property : chosen) {
            price = price.add(new BigDecimal((String) property.get("pro_price_add")));
        }
        return price.setScale(2, BigDecimal.ROUND_HALF_UP);
    }
}
