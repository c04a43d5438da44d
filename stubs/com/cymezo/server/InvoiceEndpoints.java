// Stand-in for the app's server (see AppServer): invoice titles and the invoices issued for paid orders.
package com.cymezo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The invoice routes of {@link AppServer} (com.cymezo.invoice's InvoiceApi). Titles and invoices
 * belong to the user key that made them; only the user's paid orders (from {@link OrderEndpoints})
 * that no invoice covers yet can be invoiced. An invoice is issued at once (status 1) and mailed to
 * its title's address. Answers carry {@code code} and {@code message}, as the invoice models read them.
 */
final class InvoiceEndpoints {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static final AtomicInteger SEQ = new AtomicInteger(1);
    private static final Map<String, List<Map<String, Object>>> TITLES = new LinkedHashMap<>();
    /** Invoices per user key, newest first. */
    private static final Map<String, List<Map<String, Object>>> INVOICES = new LinkedHashMap<>();
    /** The order ids each invoice covers. */
    private static final Map<Object, List<String>> COVERED = new LinkedHashMap<>();

    private InvoiceEndpoints() {
    }

    static void register(AppServer server) {
        server.route("GET", "invoice/title", r -> {
            synchronized (TITLES) {
                return reply(200, null, "data", new ArrayList<>(titles(r)));
            }
        });
        server.route("POST", "invoice/title", r -> {
            if (server.state.user(r.header("User-Key")) == null) return reply(401, "用户信息已失效，请重启应用", null, null);
            String refused = refused(r.json());
            if (refused != null) return reply(400, refused, null, null);
            Map<String, Object> title = new LinkedHashMap<>();
            title.put("id", SEQ.getAndIncrement());
            synchronized (TITLES) {
                fill(title, r.json(), titles(r));
                titles(r).add(title);
            }
            return reply(200, null, "id", title.get("id"));
        });
        server.route("PUT", "invoice/title/{id}", r -> {
            String refused = refused(r.json());
            if (refused != null) return reply(400, refused, null, null);
            synchronized (TITLES) {
                Map<String, Object> title = title(r, r.path.get("id"));
                if (title == null) return reply(404, "抬头不存在", null, null);
                fill(title, r.json(), titles(r));
            }
            return reply(200, null, null, null);
        });
        server.route("GET", "invoice/orders", r -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            for (OrderEndpoints.Order order : OrderEndpoints.paidOrders(r.header("User-Key"))) {
                if (coveredBy(order.orderId) != null) continue;
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("order_id", order.orderId);
                o.put("createTime", order.info.get("create_time").getAsLong());
                o.put("fee", order.fee);
                orders.add(0, o);
            }
            return reply(200, null, "orders", orders);
        });
        server.route("POST", "invoice/record", r -> {
            JsonObject body = r.json();
            List<String> ids = new ArrayList<>();
            if (body.has("orders_id") && body.get("orders_id").isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray("orders_id")) ids.add(id.getAsString());
            }
            if (ids.isEmpty()) return reply(400, "请选择要开票的订单", null, null);
            synchronized (TITLES) {
                Map<String, Object> title = title(r, body.has("rise_id") ? body.get("rise_id").getAsString() : "");
                if (title == null) return reply(400, "请选择发票抬头", null, null);
                int price = 0;
                for (String id : ids) {
                    OrderEndpoints.Order order = null;
                    for (OrderEndpoints.Order paid : OrderEndpoints.paidOrders(r.header("User-Key"))) {
                        if (paid.orderId.equals(id)) order = paid;
                    }
                    if (order == null) return reply(400, "订单未支付：" + id, null, null);
                    if (coveredBy(id) != null) return reply(400, "订单已开票：" + id, null, null);
                    price += order.fee;
                }
                Map<String, Object> invoice = new LinkedHashMap<>();
                invoice.put("id", "FP" + System.currentTimeMillis() + SEQ.getAndIncrement());
                invoice.put("status", 1);
                invoice.put("price", price);
                invoice.put("createTime", System.currentTimeMillis() / 1000);
                invoice.put("titleType", title.get("type"));
                invoice.put("companyName", title.get("companyName"));
                invoice.put("taxNumber", title.get("taxNumber"));
                invoice.put("companyAddress", title.get("address"));
                invoice.put("phone", title.get("companyPhone"));
                invoice.put("bank", title.get("bankName"));
                invoice.put("bankAccount", title.get("bankAccount"));
                invoice.put("email", title.get("email"));
                COVERED.put(invoice.get("id"), ids);
                INVOICES.computeIfAbsent(String.valueOf(r.header("User-Key")), k -> new ArrayList<>()).add(0, invoice);
                mail(invoice);
            }
            return reply(200, null, null, null);
        });
        server.route("GET", "invoice/record", r -> {
            synchronized (TITLES) {
                return reply(200, null, "data", new ArrayList<>(invoices(r)));
            }
        });
        server.route("GET", "invoice/record/{id}", r -> {
            synchronized (TITLES) {
                Map<String, Object> invoice = invoice(r);
                return invoice == null ? reply(404, "发票不存在", null, null) : reply(200, null, "data", invoice);
            }
        });
        server.route("POST", "invoice/record/{id}/email", r -> {
            String email = text(r.json(), "email");
            if (!email.matches(EMAIL)) return reply(400, "邮箱不合法", null, null);
            synchronized (TITLES) {
                Map<String, Object> invoice = invoice(r);
                if (invoice == null) return reply(404, "发票不存在", null, null);
                if (!Integer.valueOf(1).equals(invoice.get("status"))) return reply(400, "发票尚未开具", null, null);
                invoice.put("email", email);
                mail(invoice);
            }
            return reply(200, null, null, null);
        });
    }

    /** Why a title body is refused (the checks the app makes before sending), or null. */
    private static String refused(JsonObject body) {
        if (text(body, "rise_name").trim().isEmpty()) return "还没有输入公司名称";
        if (!body.has("rise_type") || body.get("rise_type").getAsInt() == 0 && text(body, "rise_key").trim().isEmpty()) {
            return "还没有输入税号";
        }
        return text(body, "email").matches(EMAIL) ? null : "邮箱不合法";
    }

    /** Sets the title's fields from TitleBody; a default title (state) makes the others not default. */
    private static void fill(Map<String, Object> title, JsonObject body, List<Map<String, Object>> all) {
        boolean isDefault = body.has("state") && body.get("state").getAsBoolean();
        if (isDefault) for (Map<String, Object> other : all) other.put("isDefault", 0);
        title.put("type", body.get("rise_type").getAsInt());
        title.put("companyName", text(body, "rise_name"));
        title.put("taxNumber", body.get("rise_type").getAsInt() == 0 ? text(body, "rise_key") : "");
        title.put("isDefault", isDefault ? 1 : 0);
        title.put("email", text(body, "email"));
        title.put("address", text(body, "address"));
        title.put("companyPhone", text(body, "company_phone"));
        title.put("bankName", text(body, "bank_name"));
        title.put("bankAccount", text(body, "bank_id"));
    }

    private static List<Map<String, Object>> titles(AppServer.Request r) {
        return TITLES.computeIfAbsent(String.valueOf(r.header("User-Key")), k -> new ArrayList<>());
    }

    private static List<Map<String, Object>> invoices(AppServer.Request r) {
        return INVOICES.computeIfAbsent(String.valueOf(r.header("User-Key")), k -> new ArrayList<>());
    }

    private static Map<String, Object> title(AppServer.Request r, String id) {
        for (Map<String, Object> title : titles(r)) {
            if (String.valueOf(title.get("id")).equals(id)) return title;
        }
        return null;
    }

    private static Map<String, Object> invoice(AppServer.Request r) {
        for (Map<String, Object> invoice : invoices(r)) {
            if (invoice.get("id").equals(r.path.get("id"))) return invoice;
        }
        return null;
    }

    /** The id of the invoice that covers the order, or null. */
    private static Object coveredBy(String orderId) {
        synchronized (TITLES) {
            for (Map.Entry<Object, List<String>> e : COVERED.entrySet()) {
                if (e.getValue().contains(orderId)) return e.getKey();
            }
            return null;
        }
    }

    /** The mail itself: what the user would find in the mailbox. */
    private static void mail(Map<String, Object> invoice) {
        System.out.println("[app-server] mail to " + invoice.get("email") + ": invoice " + invoice.get("id")
                + " for " + invoice.get("companyName") + ", " + invoice.get("price") + " fen");
    }

    /** code, message (when not 200) and one field, as BaseResponse and its subclasses read them. */
    private static Map<String, Object> reply(int code, String message, String field, Object value) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        if (message != null) body.put("message", message);
        if (field != null) body.put(field, value);
        return body;
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
