// Stand-in for the app's server (see AppServer): feedback with its images, the news articles and the link resources.
package com.cymezo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feedback routes of {@link AppServer} (types, upload addresses for its images, sending it, the
 * user's feedback and its answers as the news screen's "information"), the articles of
 * {@code adver} from adver.json and the links of {@code link_resources} from links.json.
 */
public final class FeedbackEndpoints {

    /** One feedback as the server keeps it. */
    public static final class Entry {
        public final String content;
        public final String orderId;
        public final String contact;
        public final List<String> types = new ArrayList<>();
        final List<String> imageKeys = new ArrayList<>();
        final String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

        Entry(String content, String orderId, String contact) {
            this.content = content;
            this.orderId = orderId;
            this.contact = contact;
        }

        /** The images uploaded so far for this feedback, in upload order. */
        public List<byte[]> images() {
            List<byte[]> images = new ArrayList<>();
            for (String key : imageKeys) {
                List<String> group = GROUPS.get(key);
                for (String k : group != null ? group : List.of(key)) {
                    byte[] bytes = Uploads.get(k);
                    if (bytes != null) images.add(bytes);
                }
            }
            return images;
        }
    }

    /** The upload keys handed out together, under the one key the feedback names them by. */
    private static final Map<String, List<String>> GROUPS = new LinkedHashMap<>();
    private static final Map<String, List<Entry>> FEEDBACK = new LinkedHashMap<>();

    private FeedbackEndpoints() {
    }

    static void register(AppServer server) {
        ServerState state = server.state;
        Uploads.register(server);

        // the same list answers as feedback types (result) and as reasons for deleting an order (options)
        server.route("GET", "feedback/delete_order/options", r -> {
            Map<String, Object> body = AppServer.ok("result", AppServer.data("feedback_types.json"));
            body.put("options", AppServer.data("feedback_types.json"));
            return body;
        });
        server.route("GET", "multi_make_oss_url/{n}", r -> {
            if (state.user(r.header("User-Key")) == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            int n = Integer.parseInt(r.path.get("n"));
            if (n < 1 || n > 9) return AppServer.answer(400, "上传数量不正确");
            List<String> keys = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                keys.add(Uploads.newKey());
                urls.add(Uploads.url(server, keys.get(i)));
            }
            String key = Uploads.newKey();
            synchronized (GROUPS) {
                GROUPS.put(key, keys);
            }
            Map<String, Object> body = AppServer.ok("key", key);
            body.put("keys", keys);
            body.put("urls", urls);
            return body;
        });
        server.route("POST", "feedback", r -> {
            String userKey = r.header("User-Key");
            if (state.user(userKey) == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            JsonObject json = r.json();
            String content = text(json, "content");
            if (content.trim().isEmpty()) return AppServer.answer(400, "反馈内容不能为空");
            Entry entry = new Entry(content, text(json, "order_id"), text(json, "user_contact"));
            addAll(json, "feedback_code", entry.types);
            addAll(json, "image_key", entry.imageKeys);
            synchronized (FEEDBACK) {
                FEEDBACK.computeIfAbsent(userKey, k -> new ArrayList<>()).add(entry);
            }
            return AppServer.answer(200, null);
        });
        server.route("GET", "feedback", r -> {
            String userKey = r.header("User-Key");
            if (state.user(userKey) == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            List<Map<String, Object>> result = new ArrayList<>();
            for (Entry entry : feedbackOf(userKey)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("replied", false);
                item.put("create_time", entry.createTime);
                item.put("order_id", entry.orderId);
                item.put("content", entry.content);
                item.put("replied_content", "");
                result.add(item);
            }
            return AppServer.ok("result", result);
        });
        server.route("GET", "adver", r -> {
            JsonElement list = AppServer.data("adver.json").getAsJsonObject().get(r.query.get("type"));
            return AppServer.ok("result", list != null ? list : new ArrayList<>());
        });
        for (Map.Entry<String, JsonElement> link : AppServer.data("links.json").getAsJsonObject().entrySet()) {
            server.route("GET", "link_resources/" + link.getKey(), r -> AppServer.ok("result", link.getValue()));
        }
    }

    /** The feedback the user of this key has sent, oldest first (a test's own call reads it here). */
    public static List<Entry> feedbackOf(String userKey) {
        synchronized (FEEDBACK) {
            return new ArrayList<>(FEEDBACK.getOrDefault(userKey, List.of()));
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void addAll(JsonObject json, String key, List<String> into) {
        JsonElement e = json.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (!item.isJsonNull() && !item.getAsString().isEmpty()) into.add(item.getAsString());
            }
        }
    }
}
