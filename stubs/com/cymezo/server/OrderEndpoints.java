// Stand-in for the app's server (see AppServer): electronic orders and their payment, paid offers (recharge, coupon packs), balance, coupons.
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The order and payment routes of {@link AppServer}. A job's serial-number route registers the photo
 * it made ({@link #serialNumber}); {@code ele_order} makes an order of it, priced from prices.json; a
 * job that orders at once (crop, resize) calls {@link #newOrder}. WeChat Pay and Alipay never pay
 * here (their stand-ins answer cancelled); the balance pays when it is enough; only a test's own
 * {@link #markPaid} / {@link #markOfferPaid} marks an order paid otherwise. Offers, coupons and the
 * delete reasons come from offers.json.
 */
public final class OrderEndpoints {

    /** An electronic order; {@code info} is the InfoOrderEle the app reads. */
    public static final class Order {
        public final String orderId;
        public final String userKey;
        public final int fee;
        final JsonObject info;
        final int couponId;

        Order(String orderId, String userKey, int fee, JsonObject info, int couponId) {
            this.orderId = orderId;
            this.userKey = userKey;
            this.fee = fee;
            this.info = info;
            this.couponId = couponId;
        }

        public boolean paid() {
            return info.get("pay_state").getAsBoolean();
        }
    }

    /** An order for a paid offer (a recharge or a coupon pack). */
    private static final class OfferOrder {
        final String orderId;
        final String userKey;
        final JsonObject offer;
        final long createTime = System.currentTimeMillis() / 1000;
        long paymentTime;

        OfferOrder(String orderId, String userKey, JsonObject offer) {
            this.orderId = orderId;
            this.userKey = userKey;
            this.offer = offer;
        }
    }

    /** One entry of a user's balance records: a recharge's value, or the fee of an order paid with it. */
    private static final class BalanceRecord {
        final String orderId;
        final String name;
        final int fee;
        final boolean recharge;
        final long time = System.currentTimeMillis() / 1000;

        BalanceRecord(String orderId, String name, int fee, boolean recharge) {
            this.orderId = orderId;
            this.name = name;
            this.fee = fee;
            this.recharge = recharge;
        }
    }

    private static final Object LOCK = new Object();
    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private static final Map<String, JsonObject> PHOTOS = new LinkedHashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<String, OfferOrder> OFFER_ORDERS = new LinkedHashMap<>();
    private static final Map<String, List<BalanceRecord>> BALANCE = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> COUPONS = new LinkedHashMap<>();
    private static final Map<String, List<String>> GRANTED = new LinkedHashMap<>();
    private static ServerState users;

    private OrderEndpoints() {
    }

    /**
     * Registers a photo that a job made and returns its new serial number, which ele_order takes.
     * {@code kind} is its price in prices.json (idphoto, change_bg, cutout, body, ...); {@code photo}
     * holds the InfoOrderEle fields the job knows: spec_id, spec_name, px_size, mm_size, url (the
     * result files), url_print, is_print, spec_add_params, url_extra, url_cartoon; or url_by_color and
     * url_print_by_color, one per background colour, of which the order keeps its back_number's.
     */
    public static String serialNumber(String kind, JsonObject photo) {
        if (!AppServer.data("prices.json").getAsJsonObject().getAsJsonObject("kinds").has(kind)) {
            throw new IllegalArgumentException("no price for " + kind);
        }
        synchronized (LOCK) {
            String serial = "SN" + System.currentTimeMillis() + SEQ.getAndIncrement();
            JsonObject copy = photo.deepCopy();
            copy.addProperty("kind", kind);
            PHOTOS.put(serial, copy);
            return serial;
        }
    }

    /** Makes an unpaid order of a photo for the user (see {@link #serialNumber} for kind and photo). */
    public static Order newOrder(ServerState.User user, String kind, JsonObject photo) {
        JsonObject request = new JsonObject();
        request.addProperty("serial_number", serialNumber(kind, photo));
        return createOrder(user, request);
    }

    /** The photo sold under a serial number (as given to {@link #serialNumber}), or null. */
    static JsonObject photo(String serial) {
        synchronized (LOCK) {
            return PHOTOS.get(serial);
        }
    }

    /** A test's own call: the order is paid (as the payment service would report it). */
    public static void markPaid(String orderId) {
        synchronized (LOCK) {
            Order order = ORDERS.get(orderId);
            if (order == null) throw new IllegalArgumentException("no order " + orderId);
            pay(order);
        }
    }

    /** A test's own call: the offer order is paid; a recharge adds its value to the balance, a pack its coupons. */
    public static void markOfferPaid(String orderId) {
        synchronized (LOCK) {
            OfferOrder order = OFFER_ORDERS.get(orderId);
            if (order == null) throw new IllegalArgumentException("no offer order " + orderId);
            if (order.paymentTime != 0) return;
            order.paymentTime = System.currentTimeMillis() / 1000;
            ServerState.User user = users.user(order.userKey);
            if (order.offer.has("coupon")) {
                grant(order.userKey, order.offer.get("coupon").getAsString());
            } else if (user != null) {
                int value = order.offer.get("value").getAsInt();
                user.balance += value;
                records(order.userKey).add(0, new BalanceRecord(order.orderId, order.offer.get("name").getAsString(), value, true));
            }
        }
    }

    /** The user's paid orders, oldest first (what the invoice routes may invoice). */
    static List<Order> paidOrders(String userKey) {
        List<Order> list = new ArrayList<>();
        synchronized (LOCK) {
            for (Order order : ORDERS.values()) {
                if (order.userKey.equals(userKey) && order.paid()) list.add(order);
            }
        }
        return list;
    }

    static void register(AppServer server) {
        users = server.state;
        server.route("POST", "ele_order", r -> {
            ServerState.User user = users.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            Order order = createOrder(user, r.json());
            if (order == null) return AppServer.answer(400, "照片信息已失效，请重新制作");
            Map<String, Object> body = AppServer.ok("order_id", order.orderId);
            body.put("pay_fee", order.fee);
            return body;
        });
        server.route("GET", "multi_back_ele_order", r -> {
            String key = r.header("User-Key");
            List<JsonObject> list = new ArrayList<>();
            synchronized (LOCK) {
                for (Order order : ORDERS.values()) {
                    if (order.userKey.equals(key)) list.add(0, order.info.deepCopy());
                }
            }
            return AppServer.ok("order_list_final_ordered", list);
        });
        server.route("GET", "multi_back_ele_order/{id}", r -> {
            Order order = order(r);
            return order == null ? AppServer.answer(404, "订单不存在") : AppServer.ok("result", order.info.deepCopy());
        });
        server.route("GET", "delete_ele_order/{id}", r -> {
            Order order = order(r);
            if (order == null) return AppServer.answer(404, "订单不存在");
            synchronized (LOCK) {
                ORDERS.remove(order.orderId);
            }
            return AppServer.answer(200, null);
        });
        server.route("POST", "email/{id}", r -> {
            Order order = order(r);
            if (order == null) return AppServer.answer(404, "订单不存在");
            if (!order.paid()) return AppServer.answer(400, "订单未支付");
            JsonElement mail = r.json().get("user_email");
            String to = mail == null || mail.isJsonNull() ? "" : mail.getAsString();
            if (!to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return AppServer.answer(400, "邮箱格式不正确");
            // the mail itself: what the user would find in the mailbox
            System.out.println("[app-server] mail to " + to + ": order " + order.orderId + " " + order.info.get("url"));
            return AppServer.answer(200, null);
        });
        server.route("POST", "revised/{id}", r -> {
            Order order = order(r);
            if (order == null) return AppServer.answer(404, "订单不存在");
            if (!order.paid()) return AppServer.answer(400, "订单未支付");
            synchronized (LOCK) {
                // a request with a new file size or name is one revision of the paid order
                if (r.json().has("file_size") || r.json().has("file_name")) {
                    order.info.addProperty("used_number", order.info.get("used_number").getAsInt() + 1);
                }
                Map<String, Object> body = AppServer.ok("used_number", order.info.get("used_number").getAsInt());
                body.put("can_custom_text", order.info.get("can_custom_text").getAsBoolean());
                return body;
            }
        });
        server.route("POST", "banana/banana/{id}/update", r -> {
            // a beauty order offers several photos: the chosen one (select_id) is what it sells
            Order order = order(r);
            JsonElement select = r.json().get("select_id");
            synchronized (LOCK) {
                JsonArray urls = order == null ? null : order.info.getAsJsonArray("url");
                if (urls == null || select == null || select.getAsInt() < 0 || select.getAsInt() >= urls.size()) {
                    return AppServer.answer(400, "请选择照片");
                }
                JsonArray chosen = new JsonArray();
                chosen.add(urls.get(select.getAsInt()));
                order.info.add("url", chosen);
            }
            return AppServer.answer(200, null);
        });
        server.route("GET", "order_state/{id}", r -> {
            Order order = order(r);
            return order == null ? AppServer.answer(404, "订单不存在") : AppServer.ok("pay_state", order.paid());
        });
        server.route("GET", "wechat_pay/{id}", r -> {
            Order order = order(r);
            if (order == null) return AppServer.answer(404, "订单不存在");
            return order.paid() ? AppServer.answer(415, "订单已支付") : wechatPay(order.orderId, order.fee);
        });
        server.route("GET", "alipay/{id}", r -> {
            Order order = order(r);
            if (order == null) return AppServer.answer(404, "订单不存在");
            return order.paid() ? AppServer.answer(415, "订单已支付") : alipay(order.orderId, order.fee);
        });
        server.route("GET", "balance_pay/{id}", r -> {
            Order order = order(r);
            ServerState.User user = users.user(r.header("User-Key"));
            if (order == null || user == null) return AppServer.answer(404, "订单不存在");
            synchronized (LOCK) {
                if (order.paid()) return AppServer.answer(415, "订单已支付");
                if (user.balance < order.fee) return AppServer.answer(400, "余额不足，请先充值");
                user.balance -= order.fee;
                records(user.userKey).add(0, new BalanceRecord(order.orderId, text(order.info, "spec_name"), order.fee, false));
                pay(order);
            }
            return AppServer.answer(200, null);
        });
        registerOffers(server);
    }

    private static void registerOffers(AppServer server) {
        server.route("GET", "paid_offer", r -> {
            String group = r.query.get("paid_group");
            JsonArray offers = new JsonArray();
            for (JsonElement offer : offers()) {
                if (group == null || offer.getAsJsonObject().get("paid_group").getAsString().equals(group)) offers.add(offer);
            }
            return AppServer.ok("paid_offer", offers);
        });
        server.route("POST", "paid_offer/order", r -> {
            ServerState.User user = users.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            JsonObject json = r.json();
            for (JsonElement e : offers()) {
                JsonObject offer = e.getAsJsonObject();
                if (offer.get("activity").equals(json.get("activity")) && offer.get("paid_group").equals(json.get("paid_group"))) {
                    OfferOrder order = new OfferOrder("P" + System.currentTimeMillis() + SEQ.getAndIncrement(), user.userKey, offer);
                    synchronized (LOCK) {
                        OFFER_ORDERS.put(order.orderId, order);
                    }
                    Map<String, Object> body = AppServer.ok("order_id", order.orderId);
                    body.put("create_time", order.createTime);
                    return body;
                }
            }
            return AppServer.answer(400, "活动已结束");
        });
        server.route("GET", "paid_offer/pay/wechat/{id}", r -> {
            OfferOrder order = offerOrder(r);
            if (order == null) return AppServer.answer(404, "订单不存在");
            return order.paymentTime != 0 ? AppServer.answer(415, "订单已支付")
                    : wechatPay(order.orderId, order.offer.get("price").getAsInt());
        });
        server.route("GET", "paid_offer/pay/alipay/{id}", r -> {
            OfferOrder order = offerOrder(r);
            if (order == null) return AppServer.answer(404, "订单不存在");
            return order.paymentTime != 0 ? AppServer.answer(415, "订单已支付")
                    : alipay(order.orderId, order.offer.get("price").getAsInt());
        });
        server.route("GET", "paid_offer/order/{id}/state", r -> {
            OfferOrder order = offerOrder(r);
            return order == null ? AppServer.answer(404, "订单不存在") : AppServer.ok("pay_state", order.paymentTime != 0);
        });
        server.route("GET", "paid_offer/balance/record", r -> {
            // record_type recharge: what was added; any other: what the balance paid
            boolean recharge = "recharge".equals(r.query.get("record_type"));
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (LOCK) {
                for (BalanceRecord record : records(r.header("User-Key"))) {
                    if (record.recharge == recharge) all.add(record(record.orderId, record.name, record.fee, record.time));
                }
            }
            return AppServer.ok("result", page(all, r));
        });
        server.route("GET", "paid_offer/coupon/record", r -> {
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (LOCK) {
                for (OfferOrder order : OFFER_ORDERS.values()) {
                    if (order.userKey.equals(r.header("User-Key")) && order.paymentTime != 0 && order.offer.has("coupon")) {
                        all.add(0, record(order.orderId, order.offer.get("name").getAsString(),
                                order.offer.get("price").getAsInt(), order.paymentTime));
                    }
                }
            }
            return AppServer.ok("result", page(all, r));
        });
        server.route("GET", "paid_offer/balance/cumulative", r -> {
            int paid = 0;
            int added = 0;
            synchronized (LOCK) {
                for (OfferOrder order : OFFER_ORDERS.values()) {
                    if (order.userKey.equals(r.header("User-Key")) && order.paymentTime != 0 && !order.offer.has("coupon")) {
                        paid += order.offer.get("price").getAsInt();
                        added += order.offer.get("value").getAsInt();
                    }
                }
            }
            Map<String, Object> body = AppServer.ok("recharge_fee", paid);
            body.put("extend_fee", added - paid);
            return body;
        });
        server.route("GET", "coupons", r -> {
            Map<String, Object> result = new LinkedHashMap<>();
            synchronized (LOCK) {
                result.put("coupons", new ArrayList<>(coupons(r.header("User-Key"))));
            }
            return AppServer.ok("result", result);
        });
        server.route("POST", "coupons/activity/{type}/grant", r -> {
            ServerState.User user = users.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            String type = r.path.get("type");
            JsonElement coupon = AppServer.data("offers.json").getAsJsonObject().getAsJsonObject("coupons").get(type);
            if (coupon == null || !coupon.getAsJsonObject().has("grant")) return AppServer.answer(400, "兑换码无效，请核对后重试");
            synchronized (LOCK) {
                List<String> granted = GRANTED.computeIfAbsent(user.userKey, k -> new ArrayList<>());
                if (granted.contains(type)) return AppServer.answer(449, "已领取过此优惠券");
                granted.add(type);
                grant(user.userKey, type);
            }
            return AppServer.answer(200, null);
        });
    }

    /** The order of ele_order's request (serial_number, back_number, is_fair, additions, coupon_id), or null for an unknown serial. */
    private static Order createOrder(ServerState.User user, JsonObject request) {
        JsonObject prices = AppServer.data("prices.json").getAsJsonObject();
        synchronized (LOCK) {
            JsonObject photo = PHOTOS.get(text(request, "serial_number"));
            if (photo == null) return null;
            JsonObject info = photo.deepCopy();
            String kind = info.remove("kind").getAsString();
            int back = request.has("back_number") ? request.get("back_number").getAsInt() : 0;
            // the photo on every background colour (back_number -1) has its own price where prices.json names one
            if (back == -1 && prices.getAsJsonObject("kinds").has(kind + "_multi")) kind += "_multi";
            int fee = prices.getAsJsonObject("kinds").get(kind).getAsInt();
            JsonArray additions = new JsonArray();
            for (Map.Entry<String, JsonElement> e : prices.getAsJsonObject("additions").entrySet()) {
                JsonElement asked = request.get(e.getKey());
                if (asked != null && asked.isJsonPrimitive() && asked.getAsBoolean()) {
                    JsonObject addition = e.getValue().getAsJsonObject().deepCopy();
                    addition.addProperty("name", e.getKey());
                    fee += addition.get("fee").getAsInt();
                    additions.add(addition);
                }
            }
            int couponId = -1;
            int reduction = 0;
            for (JsonObject coupon : coupons(user.userKey)) {
                if (coupon.get("coupon_id").getAsString().equals(text(request, "coupon_id"))) {
                    couponId = coupon.get("coupon_id").getAsInt();
                    reduction = Math.min(fee, coupon.get("coupon_amount").getAsInt());
                }
            }
            fee -= reduction;
            String orderId = "E" + System.currentTimeMillis() + SEQ.getAndIncrement();
            info.addProperty("order_id", orderId);
            info.addProperty("serial_number", text(request, "serial_number"));
            info.addProperty("back_number", back);
            // a photo made on each background colour: the order sells the chosen one (and its print sheet), all for -1
            for (String list : new String[]{"url", "url_print"}) {
                JsonElement byColor = info.remove(list + "_by_color");
                if (byColor == null) continue;
                JsonArray chosen = back < 0 ? byColor.getAsJsonArray() : new JsonArray();
                if (back >= 0) chosen.add(byColor.getAsJsonArray().get(Math.min(back, byColor.getAsJsonArray().size() - 1)));
                info.add(list, chosen);
            }
            info.addProperty("is_fair", request.has("is_fair") && request.get("is_fair").getAsBoolean());
            info.addProperty("fee", fee);
            info.addProperty("pay_fee", fee);
            info.addProperty("order_state", false);
            info.addProperty("pay_state", false);
            info.addProperty("create_time", System.currentTimeMillis() / 1000);
            info.addProperty("extraction_code", String.format("%06d", new Random().nextInt(1_000_000)));
            info.addProperty("used_number", 0);
            info.addProperty("can_custom_text", true);
            JsonObject composition = new JsonObject();
            composition.add("additional_composition", additions);
            info.add("composition", composition);
            JsonObject extra = new JsonObject();
            extra.addProperty("activity_fee", reduction);
            info.add("extra", extra);
            for (String list : new String[]{"url", "px_size", "mm_size"}) {
                if (!info.has(list)) info.add(list, new JsonArray());
            }
            if (!info.has("spec_add_params")) info.add("spec_add_params", new JsonObject());
            Order order = new Order(orderId, user.userKey, fee, info, couponId);
            ORDERS.put(orderId, order);
            return order;
        }
    }

    private static void pay(Order order) {
        order.info.addProperty("pay_state", true);
        order.info.addProperty("order_state", true);
        coupons(order.userKey).removeIf(c -> c.get("coupon_id").getAsInt() == order.couponId);
    }

    /** The user's order named in the path, or null. */
    private static Order order(AppServer.Request r) {
        return order(r.path.get("id"), r.header("User-Key"));
    }

    /** The user's order under the id, or null. */
    static Order order(String orderId, String userKey) {
        synchronized (LOCK) {
            Order order = ORDERS.get(orderId);
            return order != null && order.userKey.equals(userKey) ? order : null;
        }
    }

    private static OfferOrder offerOrder(AppServer.Request r) {
        synchronized (LOCK) {
            OfferOrder order = OFFER_ORDERS.get(r.path.get("id"));
            return order != null && order.userKey.equals(r.header("User-Key")) ? order : null;
        }
    }

    /** What the app hands to WeChat Pay; the WeChat stand-in pays nothing with it. */
    private static Map<String, Object> wechatPay(String orderId, int fee) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("noncestr", Long.toHexString(new Random().nextLong()));
        result.put("partnerid", "stand-in");
        result.put("prepayid", "wx" + orderId);
        result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        result.put("sign", Integer.toHexString((orderId + fee).hashCode()));
        return AppServer.ok("result", result);
    }

    /** The order string the app hands to Alipay; the Alipay stand-in answers cancelled. */
    private static Map<String, Object> alipay(String orderId, int fee) {
        // Alipay's app payment takes a signed order string carrying app_id, method, biz_content
        // and sign. This one has only out_trade_no and total_amount, so Alipay itself would refuse
        // it.
        return AppServer.ok("result", "out_trade_no=" + orderId + "&total_amount=" + fee / 100 + "." + String.format("%02d", fee % 100));
    }

    private static JsonArray offers() {
        return AppServer.data("offers.json").getAsJsonObject().getAsJsonArray("paid_offer");
    }

    /** Adds a coupon of the type in offers.json to the user's coupons. */
    private static void grant(String userKey, String type) {
        JsonObject template = AppServer.data("offers.json").getAsJsonObject().getAsJsonObject("coupons").getAsJsonObject(type);
        JsonObject coupon = new JsonObject();
        coupon.addProperty("coupon_id", SEQ.getAndIncrement());
        coupon.add("coupon_name", template.get("coupon_name"));
        coupon.add("coupon_amount", template.get("coupon_amount"));
        JsonObject note = new JsonObject();
        note.add("coupon_note", template.get("coupon_note"));
        coupon.add("additional_parameters", note);
        coupons(userKey).add(coupon);
    }

    private static List<JsonObject> coupons(String userKey) {
        return COUPONS.computeIfAbsent(String.valueOf(userKey), k -> new ArrayList<>());
    }

    private static List<BalanceRecord> records(String userKey) {
        return BALANCE.computeIfAbsent(String.valueOf(userKey), k -> new ArrayList<>());
    }

    /** A record as BalanceResult reads it; state 1: done. */
    private static Map<String, Object> record(String orderId, String name, int fee, long time) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("order_id", orderId);
        record.put("name", name);
        record.put("fee", fee);
        record.put("state", 1);
        record.put("payment_time", time);
        return record;
    }

    /** The page of the request's limit and page (counted from 0). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> all, AppServer.Request r) {
        int limit = Integer.parseInt(r.query.getOrDefault("limit", "5"));
        int from = Math.min(all.size(), Integer.parseInt(r.query.getOrDefault("page", "0")) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
