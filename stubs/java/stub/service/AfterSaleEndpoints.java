// Part of the service stand-in (see ServiceStandIn): the mall's after-sale endpoints over the goods
// lines of the user's received orders (service.orders, status 2 or 3). A line may be taken to
// after-sale until AFTER_SALE_PERIOD past the receipt (then overTime is 1). An application moves
// through its steps by the service's own clock (service.now()): one step a day, done after three;
// it can be cancelled while in process and evaluated once it is done or cancelled.
package stub.service;

import static stub.service.OrderEndpoints.DAY;
import static stub.service.OrderEndpoints.goodsList;
import static stub.service.OrderEndpoints.key;
import static stub.service.OrderEndpoints.num;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AfterSaleEndpoints {
    static final long AFTER_SALE_PERIOD = 7 * DAY;

    static void register(ServiceStandIn service) {
        /* user_id -> the user's applications, oldest first */
        Map<String, List<Map<String, Object>>> sales = new HashMap<>();

        service.on("afterSale/getAllReceiveGoods", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            int tab = call.getInt("click_status");
            if (tab == 0) {
                List<Map<String, Object>> orders = ServiceStandIn.rows(service.orders, call.user);
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Map<String, Object> order = OrderEndpoints.advance(service, orders.get(i));
                    if (num(order.get("order_status")) == 2 || num(order.get("order_status")) == 3) {
                        for (Map<String, Object> line : goodsList(order)) {
                            list.add(receivedGoods(service, ServiceStandIn.rows(sales, call.user), order, line));
                        }
                    }
                }
            } else {
                List<Map<String, Object>> own = ServiceStandIn.rows(sales, call.user);
                for (int i = own.size() - 1; i >= 0; i--) {
                    int status = listStatus(service, own.get(i));
                    if (tab == 3 || tab == 1 && status == 1 || tab == 2 && (status == 2 || status == 3)) {
                        list.add(saleInfo(own.get(i), status));
                    }
                }
            }
            return ServiceStandIn.ok(list);
        });
        service.on("afterSale/applyAfterSale", call -> {
            Map<String, Object> order = null;
            Map<String, Object> line = null;
            for (Map<String, Object> each : ServiceStandIn.rows(service.orders, call.user)) {
                for (Map<String, Object> eachLine : goodsList(OrderEndpoints.advance(service, each))) {
                    if (key(eachLine.get("_line_id")).equals(call.get("sale_id"))
                            && (num(each.get("order_status")) == 2 || num(each.get("order_status")) == 3)) {
                        order = each;
                        line = eachLine;
                    }
                }
            }
            if (line == null) {
                return ServiceStandIn.fail("These goods were not received");
            }
            Map<String, Object> goods = receivedGoods(service, ServiceStandIn.rows(sales, call.user), order, line);
            if (num(goods.get("overTime")) == 1) {
                return ServiceStandIn.fail("The after-sale period of these goods is over");
            }
            if (num(goods.get("status")) == 1) {
                return ServiceStandIn.fail("These goods are in after-sale already");
            }
            if (call.get("sale_reason").trim().isEmpty()) {
                return ServiceStandIn.fail("Please give a reason");
            }
            List<String> urls = service.keepPictures(call, "afterSale");
            String id = service.newId();
            Map<String, Object> sale = new LinkedHashMap<>();
            sale.put("sale_id", Integer.parseInt(id));
            sale.put("sale_code", "AS" + order.get("order_code") + id);
            sale.put("sale_type", call.getInt("sale_type") == 0 ? 0 : 1);
            sale.put("sale_reason", call.get("sale_reason").trim());
            sale.put("sale_images", String.join(",", urls));
            sale.put("sale_create_time", service.now());
            sale.put("id", line.get("id"));
            sale.put("goods_name", line.get("goods_name"));
            sale.put("price", line.get("goods_price"));
            sale.put("images", line.get("images"));
            sale.put("buy_number", line.get("buy_number"));
            sale.put("_line_id", line.get("_line_id"));
            sale.put("_cancelled", false);
            sale.put("_evaluated", false);
            ServiceStandIn.rows(sales, call.user).add(sale);
            return ServiceStandIn.ok(null, "Your application was sent");
        });
        service.on("afterSale/cancelAfterSale", call -> {
            Map<String, Object> sale = sale(ServiceStandIn.rows(sales, call.user), call.get("sale_id"));
            if (sale == null || listStatus(service, sale) != 1) {
                return ServiceStandIn.fail("This application is not in process");
            }
            sale.put("_cancelled", true);
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> own = ServiceStandIn.rows(sales, call.user);
            for (int i = own.size() - 1; i >= 0; i--) {
                if (listStatus(service, own.get(i)) == 1) {
                    list.add(saleInfo(own.get(i), 1));
                }
            }
            return ServiceStandIn.ok(list, "The application was cancelled");
        });
        service.on("afterSale/queryAfterSaleDetail", call -> {
            Map<String, Object> sale = sale(ServiceStandIn.rows(sales, call.user), call.get("sale_id"));
            if (sale == null) {
                return ServiceStandIn.fail("No such application");
            }
            Map<String, Object> detail = new LinkedHashMap<>(sale);
            detail.keySet().removeIf(k -> k.startsWith("_") || k.equals("sale_id") || k.equals("id"));
            detail.put("status", detailStatus(service, sale));
            return ServiceStandIn.ok(detail);
        });
        service.on("afterSale/applyEvaluate", call -> {
            Map<String, Object> sale = sale(ServiceStandIn.rows(sales, call.user), call.get("sale_id"));
            if (sale == null || listStatus(service, sale) != 2 && listStatus(service, sale) != 3) {
                return ServiceStandIn.fail("This application can't be evaluated");
            }
            int level = call.getInt("ase_level");
            if (level < 1 || level > 5) {
                return ServiceStandIn.fail("Please give a score");
            }
            sale.put("ase_level", level);
            sale.put("ase_content", call.get("ase_content"));
            sale.put("_evaluated", true);
            return ServiceStandIn.ok(null, "Thank you for your evaluation");
        });
    }

    /** A received goods line as PostSaleInfo: sale_id is the line, id the goods. */
    static Map<String, Object> receivedGoods(ServiceStandIn service, List<Map<String, Object>> sales, Map<String, Object> order,
            Map<String, Object> line) {
        int status = 0;
        for (Map<String, Object> sale : sales) {
            if (key(sale.get("_line_id")).equals(key(line.get("_line_id")))) {
                int saleStatus = listStatus(service, sale);
                status = saleStatus == 1 ? 1 : saleStatus == 3 ? 0 : 2;
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", line.get("id"));
        info.put("sale_id", Integer.parseInt(key(line.get("_line_id"))));
        info.put("goods_name", line.get("goods_name"));
        info.put("images", line.get("images"));
        info.put("buy_number", line.get("buy_number"));
        info.put("status", status);
        info.put("sale_type", 0);
        info.put("overTime", service.now() > (Long) order.get("order_end_time") + AFTER_SALE_PERIOD ? 1 : 0);
        return info;
    }

    /** An application as PostSaleInfo. */
    static Map<String, Object> saleInfo(Map<String, Object> sale, int status) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (String field : new String[] {"id", "sale_id", "sale_code", "goods_name", "images", "buy_number", "sale_type"}) {
            info.put(field, sale.get(field));
        }
        info.put("status", status);
        info.put("overTime", 0);
        return info;
    }

    /** 1 in process, 2 done, 3 cancelled, 4 evaluated (as PostSaleActivity's rows read it). */
    static int listStatus(ServiceStandIn service, Map<String, Object> sale) {
        if (Boolean.TRUE.equals(sale.get("_evaluated"))) {
            return 4;
        }
        if (Boolean.TRUE.equals(sale.get("_cancelled"))) {
            return 3;
        }
        return detailStatus(service, sale) == 5 ? 2 : 1;
    }

    /** Steps 1 to 3 a day apart, 5 done, 4 cancelled (as PostSaleDetailActivity reads it). */
    static int detailStatus(ServiceStandIn service, Map<String, Object> sale) {
        if (Boolean.TRUE.equals(sale.get("_cancelled"))) {
            return 4;
        }
        long days = (service.now() - (Long) sale.get("sale_create_time")) / DAY;
        return days >= 3 ? 5 : (int) days + 1;
    }

    static Map<String, Object> sale(List<Map<String, Object>> sales, String saleId) {
        for (Map<String, Object> sale : sales) {
            if (key(sale.get("sale_id")).equals(saleId)) {
                return sale;
            }
        }
        return null;
    }
}
