// Part of the service stand-in (see ServiceStandIn): the mall's cart and order endpoints. Cart rows
// (service.carts, CartGoodsInfo fields) are added by goods/toBuyCart; an order (service.orders,
// MyOrderInfo fields) keeps its goods lines, a copy of its address, its pay mode and status
// (0 to pay, 1 to receive, 2 to evaluate, 3 done, 4 cancelled). Only a payment the app reports
// (goods/alipaySuccess, goods/WXPaySuccess) moves an order on, with a spend record. Shipping, its
// traces and the cancelling of an order left unpaid follow the service's own clock (service.now()).
// Fields whose names start with "_" are the stand-in's own and are not sent.
package stub.service;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OrderEndpoints {
    static final long HOUR = 3_600_000L;
    static final long DAY = 24 * HOUR;
    /** An order left unpaid this long is cancelled. */
    static final long PAY_LIMIT = DAY;
    /** After payment: picked up after 2 hours, out for delivery after a day, signed after two. */
    static final long PICKED_UP = 2 * HOUR;
    static final long DELIVERING = DAY;
    static final long SIGNED = 2 * DAY;

    static void register(ServiceStandIn service) {
        service.on("goods/queryAllBuyCart", call -> ServiceStandIn.ok(cart(service, call.user)));
        service.on("goods/updateBuyCart", call -> {
            String type = call.get("update_type");
            int value = call.getInt("update_value");
            if (type.equals("buy_number") && value < 1) {
                return ServiceStandIn.fail("The quantity must be at least 1");
            }
            if (!type.equals("buy_number") && !type.equals("cart_status")) {
                return ServiceStandIn.fail("Unknown cart change");
            }
            for (Map<String, Object> row : ServiceStandIn.rows(service.carts, call.user)) {
                if (call.getInt("cart_id") == -1 || key(row.get("cart_id")).equals(call.get("cart_id"))) {
                    row.put(type, value);
                }
            }
            return ServiceStandIn.ok(cart(service, call.user));
        });
        service.on("goods/deleteBuyCart", call -> {
            List<Map<String, Object>> rows = ServiceStandIn.rows(service.carts, call.user);
            List<String> ids = Arrays.asList(call.get("cart_ids").split(","));
            String click = call.get("click_type");
            if (click.equals("clean")) {
                rows.clear();
            } else if (click.equals("delete") || click.equals("attention")) {
                for (Map<String, Object> row : new ArrayList<>(rows)) {
                    if (ids.contains(key(row.get("cart_id")))) {
                        if (click.equals("attention")) {
                            MallEndpoints.follow(service, call.user, key(row.get("goods_id")));
                        }
                        rows.remove(row);
                    }
                }
            } else {
                return ServiceStandIn.fail("Unknown cart action");
            }
            return ServiceStandIn.ok(cart(service, call.user));
        });

        service.on("goods/createOrder", call -> {
            Map<String, Object> address = address(service, call.user, call.get("addr_id"));
            if (address == null) {
                return ServiceStandIn.fail("Please choose a delivery address");
            }
            List<Map<String, Object>> rows = ServiceStandIn.rows(service.carts, call.user);
            List<String> ids = Arrays.asList(call.get("cart_ids").split(","));
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> row : rows) {
                if (ids.contains(key(row.get("cart_id")))) {
                    Object refusal = MallEndpoints.choice(MallEndpoints.goods(service, key(row.get("goods_id"))),
                            str(row.get("property_ids")), num(row.get("buy_number")));
                    if (refusal instanceof String) {
                        return ServiceStandIn.fail((String) refusal);
                    }
                    lines.add(line(service, key(row.get("goods_id")), str(row.get("goods_name")), str(row.get("images")),
                            str(row.get("particulars")), str(row.get("property_ids")), str(row.get("goodsDetail")),
                            str(row.get("price")), num(row.get("buy_number"))));
                }
            }
            if (lines.isEmpty()) {
                return ServiceStandIn.fail("These goods are no longer in the cart");
            }
            rows.removeIf(row -> ids.contains(key(row.get("cart_id"))));
            Map<String, Object> order = order(service, call.user, address, call.getInt("pay_mode"), lines);
            return ServiceStandIn.ok(service.payInfo(key(order.get("order_id")), (String) order.get("order_price")));
        });
        service.on("goods/directPay", call -> {
            Map<String, Object> address = address(service, call.user, call.get("addr_id"));
            if (address == null) {
                return ServiceStandIn.fail("Please choose a delivery address");
            }
            Map<String, Object> goods = MallEndpoints.goods(service, call.get("goods_id"));
            String propertyIds = call.get("property_ids");
            Object refusal = MallEndpoints.choice(goods, propertyIds, call.getInt("buy_number"));
            if (refusal instanceof String) {
                return ServiceStandIn.fail((String) refusal);
            }
            Map<String, Object> line = line(service, key(goods.get("id")), str(goods.get("goods_name")), str(goods.get("images")),
                    str(goods.get("particulars")), propertyIds, propertyText(goods, propertyIds),
                    price(goods, propertyIds), call.getInt("buy_number"));
            Map<String, Object> order = order(service, call.user, address, call.getInt("pay_mode"),
                    new ArrayList<>(Arrays.asList(line)));
            return ServiceStandIn.ok(service.payInfo(key(order.get("order_id")), (String) order.get("order_price")));
        });
        service.on("goods/directPayment", call -> {
            Map<String, Object> order = order(service, call.user, call.get("order_id"));
            if (order == null || num(order.get("order_status")) != 0) {
                return ServiceStandIn.fail("This order can't be paid");
            }
            order.put("pay_mode", call.getInt("pay_mode"));
            return ServiceStandIn.ok(service.payInfo(key(order.get("order_id")), (String) order.get("order_price")));
        });
        service.on("goods/alipaySuccess", call -> paid(service, call.user, call.get("order_id"), 0));
        service.on("goods/WXPaySuccess", call -> paid(service, call.user, call.get("order_id"), 1));

        service.on("goods/queryAllOrderInfo", call -> {
            List<Object> list = new ArrayList<>();
            List<Map<String, Object>> orders = ServiceStandIn.rows(service.orders, call.user);
            for (int i = orders.size() - 1; i >= 0; i--) {
                Map<String, Object> order = advance(service, orders.get(i));
                if (call.getInt("order_status") == -1 || num(order.get("order_status")) == call.getInt("order_status")) {
                    list.add(sent(order));
                }
            }
            return ServiceStandIn.ok(list);
        });
        service.on("goods/queryOrderItem", call -> {
            Map<String, Object> order = order(service, call.user, call.get("order_id"));
            return order == null ? ServiceStandIn.fail("No such order") : ServiceStandIn.ok(sent(order));
        });
        service.on("goods/removeOrder", call -> {
            Map<String, Object> order = order(service, call.user, call.get("order_id"));
            if (order == null || num(order.get("order_status")) < 2) {
                return ServiceStandIn.fail("Only a received or cancelled order can be deleted");
            }
            ServiceStandIn.rows(service.orders, call.user).remove(order);
            return ServiceStandIn.ok(null, "Order deleted");
        });
        service.on("goods/verifyReceive", call -> {
            Map<String, Object> order = order(service, call.user, call.get("order_id"));
            if (order == null || num(order.get("order_status")) != 1) {
                return ServiceStandIn.fail("This order is not waiting for receipt");
            }
            order.put("order_status", 2);
            order.put("order_end_time", service.now());
            return ServiceStandIn.ok(null, "Receipt confirmed");
        });
        service.on("goods/buyAgain", call -> {
            Map<String, Object> order = order(service, call.user, call.get("order_id"));
            if (order == null) {
                return ServiceStandIn.fail("No such order");
            }
            for (Map<String, Object> line : goodsList(order)) {
                addToCart(service, call.user, key(line.get("id")), str(line.get("_property_ids")),
                        num(line.get("buy_number")));
            }
            return ServiceStandIn.ok(null, "Added to the cart again");
        });
        service.on("goods/alterLogistics", call -> {
            Map<String, Object> order = order(service, call.user, call.get("order_id"));
            if (order == null || num(order.get("order_status")) == 0 || num(order.get("order_status")) == 4) {
                return ServiceStandIn.fail("This order has not been shipped");
            }
            return ServiceStandIn.ok(express(service, order));
        });
        service.on("goods/evaluateGoods", call -> {
            Map<String, Object> order = order(service, call.user, call.get("order_id"));
            if (order == null || num(order.get("order_status")) != 2) {
                return ServiceStandIn.fail("This order is not waiting for an evaluation");
            }
            Map<String, Object> line = null;
            for (Map<String, Object> each : goodsList(order)) {
                if (key(each.get("id")).equals(call.get("goods_id")) && num(each.get("goods_evl")) == 0) {
                    line = each;
                }
            }
            if (line == null) {
                return ServiceStandIn.fail("These goods are evaluated already");
            }
            int score = call.getInt("evl_score");
            if (score < 1 || score > 5 || call.get("evl_content").trim().isEmpty()) {
                return ServiceStandIn.fail("Please give a score and a comment");
            }
            List<String> urls = service.keepPictures(call, "evaluate");
            Map<String, Object> review = new LinkedHashMap<>();
            review.put("user_head_portrait", call.user.get("user_head_portrait"));
            review.put("user_account", call.user.get("user_account"));
            review.put("evl_score", score);
            review.put("evl_content", call.get("evl_content"));
            review.put("goodsDetail", line.get("goodsDetail"));
            review.put("evl_images", String.join(",", urls));
            review.put("evl_create_time", service.now());
            service.reviews.computeIfAbsent(call.get("goods_id"), k -> new ArrayList<>()).add(0, review);
            line.put("goods_evl", 1);
            boolean all = true;
            for (Map<String, Object> each : goodsList(order)) {
                all &= num(each.get("goods_evl")) == 1;
            }
            if (all) {
                order.put("order_status", 3);
            }
            return ServiceStandIn.ok(null, "Thank you for your evaluation");
        });
    }

    /** CartInfo: the rows, and the price of the selected ones. */
    static Map<String, Object> cart(ServiceStandIn service, Map<String, Object> user) {
        BigDecimal total = BigDecimal.ZERO;
        List<Map<String, Object>> rows = ServiceStandIn.rows(service.carts, user);
        for (Map<String, Object> row : rows) {
            if (num(row.get("cart_status")) == 1) {
                total = total.add(new BigDecimal(str(row.get("price"))).multiply(BigDecimal.valueOf(num(row.get("buy_number")))));
            }
        }
        Map<String, Object> dataHandle = new LinkedHashMap<>();
        dataHandle.put("dataList", rows);
        dataHandle.put("goodsPrice", total.doubleValue());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("dataHandle", dataHandle);
        return info;
    }

    /** One goods line of an order (MyOrderGoodsInfo: id is the goods id). */
    static Map<String, Object> line(ServiceStandIn service, String goodsId, String name, String images, String particulars,
            String propertyIds, String goodsDetail, String price, int number) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id", Integer.parseInt(goodsId));
        line.put("goods_name", name);
        line.put("goods_price", price);
        line.put("goodsDetail", goodsDetail);
        line.put("buy_number", number);
        line.put("images", images);
        line.put("goods_evl", 0);
        line.put("_line_id", service.newId());
        line.put("_property_ids", propertyIds);
        line.put("_particulars", particulars);
        return line;
    }

    static Map<String, Object> order(ServiceStandIn service, Map<String, Object> user, Map<String, Object> address, int payMode,
            List<Map<String, Object>> lines) {
        BigDecimal price = BigDecimal.ZERO;
        int number = 0;
        for (Map<String, Object> line : lines) {
            price = price.add(new BigDecimal(str(line.get("goods_price"))).multiply(BigDecimal.valueOf(num(line.get("buy_number")))));
            number += num(line.get("buy_number"));
        }
        long now = service.now();
        String id = service.newId();
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("order_id", Integer.parseInt(id));
        order.put("order_code", new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id);
        order.put("alipay_code", null);
        order.put("consignee_name", address.get("consignee_name"));
        order.put("consignee_phone", address.get("consignee_phone"));
        order.put("region_province_name", either(address, "region_province_name", "addr_province_name"));
        order.put("region_city_name", either(address, "region_city_name", "addr_city_name"));
        order.put("region_county_name", either(address, "region_county_name", "addr_county_name"));
        order.put("addr_detail_name", address.get("addr_detail_name"));
        order.put("pay_mode", payMode);
        order.put("order_status", 0);
        order.put("goodsNumber", String.valueOf(number));
        order.put("order_price", price.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.put("order_create_time", now);
        order.put("order_pay_time", 0L);
        order.put("order_send_time", 0L);
        order.put("order_end_time", 0L);
        order.put("goodsList", lines);
        ServiceStandIn.rows(service.orders, user).add(order);
        return order;
    }

    /** The user's order with this id, brought up to the service's clock; null if none. */
    static Map<String, Object> order(ServiceStandIn service, Map<String, Object> user, String orderId) {
        for (Map<String, Object> order : ServiceStandIn.rows(service.orders, user)) {
            if (key(order.get("order_id")).equals(orderId)) {
                return advance(service, order);
            }
        }
        return null;
    }

    /** An unpaid order past its pay limit is cancelled; a paid one is sent once it was picked up. */
    static Map<String, Object> advance(ServiceStandIn service, Map<String, Object> order) {
        long now = service.now();
        long created = (Long) order.get("order_create_time");
        if (num(order.get("order_status")) == 0 && now > created + PAY_LIMIT) {
            order.put("order_status", 4);
            order.put("order_end_time", created + PAY_LIMIT);
        }
        long paid = (Long) order.get("order_pay_time");
        if (paid > 0 && now >= paid + PICKED_UP) {
            order.put("order_send_time", paid + PICKED_UP);
        }
        return order;
    }

    static Map<String, Object> paid(ServiceStandIn service, Map<String, Object> user, String orderId, int payMode) {
        Map<String, Object> order = order(service, user, orderId);
        if (order == null || num(order.get("order_status")) != 0) {
            return ServiceStandIn.fail("This order can't be paid");
        }
        long now = service.now();
        order.put("order_status", 1);
        order.put("pay_mode", payMode);
        order.put("order_pay_time", now);
        if (payMode == 0) {
            order.put("alipay_code", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + order.get("order_id"));
        }
        service.spend(user, payMode, "Mall order " + order.get("order_code"), (String) order.get("order_price"));
        return ServiceStandIn.ok(null, "Payment received");
    }

    /** ExpressInfo of a paid order: its state and traces so far by the service's clock. */
    static Map<String, Object> express(ServiceStandIn service, Map<String, Object> order) {
        long paid = (Long) order.get("order_pay_time");
        long elapsed = service.now() - paid;
        List<Map<String, Object>> traces = new ArrayList<>();
        String state = "0";
        trace(traces, paid, "The order was paid and waits for the courier");
        if (elapsed >= PICKED_UP) {
            state = "1";
            trace(traces, paid + PICKED_UP, "Picked up at the mall's warehouse");
        }
        if (elapsed >= DELIVERING) {
            state = "2";
            trace(traces, paid + DELIVERING, "Out for delivery in " + order.get("region_city_name"));
        }
        if (elapsed >= SIGNED) {
            state = "3";
            trace(traces, paid + SIGNED, "Signed for by " + order.get("consignee_name"));
        }
        java.util.Collections.reverse(traces);
        Map<String, Object> express = new LinkedHashMap<>();
        express.put("State", state);
        express.put("Traces", traces);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("express_name", "Stand-in Express");
        info.put("express_code", "SE" + order.get("order_code"));
        info.put("express_logo", null);
        info.put("express", express);
        return info;
    }

    static void trace(List<Map<String, Object>> traces, long time, String station) {
        Map<String, Object> trace = new LinkedHashMap<>();
        trace.put("AcceptTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
        trace.put("AcceptStation", station);
        traces.add(trace);
    }

    /** The chosen properties as the cart names them ("red+M"). */
    static String propertyText(Map<String, Object> goods, String propertyIds) {
        StringBuilder text = new StringBuilder();
        for (Map<String, Object> property : chosen(goods, propertyIds)) {
            text.append(text.length() > 0 ? "+" : "").append(property.get("pro_content"));
        }
        return text.toString();
    }

    /** The unit price of the goods with these properties (its price plus theirs, as the catalogue has it). */
    static String price(Map<String, Object> goods, String propertyIds) {
        return MallEndpoints.unitPrice(goods, chosen(goods, propertyIds)).toPlainString();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> chosen(Map<String, Object> goods, String propertyIds) {
        List<String> ids = Arrays.asList(propertyIds.split(","));
        List<Map<String, Object>> chosen = new ArrayList<>();
        for (Map<String, Object> type : (List<Map<String, Object>>) goods.getOrDefault("typeList", new ArrayList<>())) {
            for (Map<String, Object> property : (List<Map<String, Object>>) type.getOrDefault("propertyList", new ArrayList<>())) {
                if (ids.contains(key(property.get("pro_id")))) {
                    chosen.add(property);
                }
            }
        }
        return chosen;
    }

    /** Puts goods into the user's cart (CartGoodsInfo fields), or adds to the row it has already. */
    static void addToCart(ServiceStandIn service, Map<String, Object> user, String goodsId, String propertyIds, int number) {
        Map<String, Object> goods = MallEndpoints.goods(service, goodsId);
        if (goods == null) {
            return;
        }
        for (Map<String, Object> row : ServiceStandIn.rows(service.carts, user)) {
            if (key(row.get("goods_id")).equals(goodsId) && propertyIds.equals(row.get("property_ids"))) {
                row.put("buy_number", num(row.get("buy_number")) + number);
                return;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("cart_id", Integer.parseInt(service.newId()));
        row.put("goods_id", goodsId);
        row.put("goods_name", goods.get("goods_name"));
        row.put("property_ids", propertyIds);
        row.put("buy_number", number);
        row.put("cart_status", 0);
        row.put("images", goods.get("images"));
        row.put("price", price(goods, propertyIds));
        row.put("goodsDetail", propertyText(goods, propertyIds));
        row.put("particulars", goods.get("particulars"));
        ServiceStandIn.rows(service.carts, user).add(row);
    }

    /** The user's address with this id, or null. */
    static Map<String, Object> address(ServiceStandIn service, Map<String, Object> user, String addrId) {
        for (Map<String, Object> address : ServiceStandIn.rows(service.addresses, user)) {
            if (key(address.get("addr_id")).equals(addrId)) {
                return address;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> goodsList(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("goodsList");
    }

    /** A copy of an order without the stand-in's own fields. */
    static Map<String, Object> sent(Map<String, Object> order) {
        Map<String, Object> copy = new LinkedHashMap<>(order);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map<String, Object> line : goodsList(order)) {
            Map<String, Object> sentLine = new LinkedHashMap<>(line);
            sentLine.keySet().removeIf(k -> k.startsWith("_"));
            lines.add(sentLine);
        }
        copy.put("goodsList", lines);
        return copy;
    }

    static Object either(Map<String, Object> map, String key, String otherKey) {
        return map.get(key) != null ? map.get(key) : map.get(otherKey);
    }

    /** An id as plain text, whether it was kept as a number ("12", 12, 12.0) or text. */
    static String key(Object id) {
        if (id instanceof Number) {
            return String.valueOf(((Number) id).longValue());
        }
        String text = id == null ? "" : id.toString().trim();
        return text.matches("\\d+\\.0+") ? text.substring(0, text.indexOf('.')) : text;
    }

    static int num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return (int) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object value) {
        return value == null ? null : value.toString();
    }
}
