// Stand-in for the app's server (see AppServer): group photo collection (groups, their codes, members and their photos).
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The group routes of {@link AppServer}. A group belongs to the user key that made it (or found it
 * again by its owner code); other users join it by its share code and then add their photos to it.
 */
final class GroupEndpoints {

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String NO_USER = "用户信息已失效，请重启应用";
    private static final String NO_GROUP = "团体不存在或已删除";

    /** One group and what it has collected. */
    static final class Group {
        String ownerKey;
        String name;
        String ownerCode;
        String shareCode;
        String ownerNumber;
        int presetCount;
        long endTime;
        List<String> infoKey = new ArrayList<>();
        JsonObject spec;
        JsonObject color;
        int state;
        final Set<String> memberKeys = new LinkedHashSet<>();
        final List<Member> photos = new ArrayList<>();
        final List<String> mailedTo = new ArrayList<>();

        /** Closed by its owner or past its end. */
        int state() {
            return state == 1 || System.currentTimeMillis() / 1000 > endTime ? 1 : 0;
        }
    }

    /** A photo a member added: the member's info values, the order it was paid with and the photo it sold. */
    static final class Member {
        int id;
        String userKey;
        List<String> infoValue;
        String orderId;
        String picUrl;
    }

    private final List<Group> groups = new ArrayList<>();
    private int nextMemberId = 1;

    private GroupEndpoints() {
    }

    static void register(AppServer server) {
        ServerState state = server.state;
        GroupEndpoints g = new GroupEndpoints();

        server.route("GET", "link_resources/organization_message", r -> {
            JsonObject message = AppServer.data("organization_message.json").getAsJsonObject();
            return AppServer.ok("url", message);
        });
        server.route("GET", "organization/only", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            String error = g.nameError(user, r.query.get("organization_name"));
            return AppServer.answer(error == null ? 200 : 400, error);
        });
        server.route("POST", "organization", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            return g.create(user, r.json());
        });
        server.route("GET", "organization", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            List<Object> list = new ArrayList<>();
            synchronized (g) {
                for (Group group : g.groups) if (group.ownerKey.equals(user.userKey)) list.add(item(group, true));
            }
            return AppServer.ok("result", list);
        });
        server.route("GET", "organization/change/{owner_code}", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            synchronized (g) {
                Group group = g.byOwnerCode(r.path.get("owner_code"));
                if (group == null) return AppServer.answer(400, "团体编号不存在");
                if (group.ownerKey.equals(user.userKey)) return AppServer.answer(451, "该团体已在创建团体列表中");
                group.ownerKey = user.userKey;
                return AppServer.answer(200, null);
            }
        });
        server.route("GET", "organization/{owner_code}", r -> g.owned(state, r, group -> detail(group, null)));
        server.route("DELETE", "organization/{owner_code}", r -> g.owned(state, r, group -> {
            g.groups.remove(group);
            return AppServer.answer(200, null);
        }));
        server.route("GET", "organization/{owner_code}/open", r -> g.owned(state, r, group -> {
            if (System.currentTimeMillis() / 1000 > group.endTime) return AppServer.answer(400, "团体已过截止日期，无法打开");
            group.state = 0;
            return AppServer.answer(200, null);
        }));
        server.route("GET", "organization/{owner_code}/close", r -> g.owned(state, r, group -> {
            group.state = 1;
            return AppServer.answer(200, null);
        }));
        server.route("POST", "organization_email/{owner_code}", r -> g.owned(state, r, group -> {
            JsonObject json = r.json();
            String email = json.has("email") && !json.get("email").isJsonNull() ? json.get("email").getAsString() : "";
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return AppServer.answer(400, "邮箱格式不正确");
            if (group.photos.isEmpty()) return AppServer.answer(400, "该团体暂无照片");
            if (json.has("members_id") && json.get("members_id").isJsonArray()) {
                for (JsonElement id : json.getAsJsonArray("members_id")) {
                    if (group.photos.stream().noneMatch(m -> m.id == id.getAsInt())) return AppServer.answer(400, "所选照片不存在");
                }
            }
            group.mailedTo.add(email);
            return AppServer.answer(200, null);
        }));

        server.route("GET", "members", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            List<Object> list = new ArrayList<>();
            synchronized (g) {
                for (Group group : g.groups) if (group.memberKeys.contains(user.userKey)) list.add(item(group, false));
            }
            return AppServer.ok("result", list);
        });
        server.route("GET", "members/share/{share_code}", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            synchronized (g) {
                Group group = g.byShareCode(r.path.get("share_code"));
                if (group == null) return AppServer.answer(400, "团体不存在，请检查团体ID");
                if (group.state() == 1) return AppServer.answer(400, "该团体已停止收集照片");
                if (!group.memberKeys.contains(user.userKey)) {
                    if (group.memberKeys.size() >= group.presetCount) return AppServer.answer(400, "团体人数已满");
                    group.memberKeys.add(user.userKey);
                }
                List<Object> list = new ArrayList<>();
                list.add(item(group, false));
                return AppServer.ok("result", list);
            }
        });
        server.route("GET", "members/{share_code}", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            synchronized (g) {
                Group group = g.byShareCode(r.path.get("share_code"));
                if (group == null || !group.memberKeys.contains(user.userKey)) return AppServer.answer(451, NO_GROUP);
                return detail(group, user.userKey);
            }
        });
        server.route("POST", "members/{share_code}", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, NO_USER);
            JsonObject json = r.json();
            synchronized (g) {
                Group group = g.byShareCode(r.path.get("share_code"));
                if (group == null || !group.memberKeys.contains(user.userKey)) return AppServer.answer(451, NO_GROUP);
                if (group.state() == 1) return AppServer.answer(400, "该团体已停止收集照片");
                List<String> values = strings(json.get("info_value"));
                if (values.size() != group.infoKey.size()) return AppServer.answer(400, "请先完善采集信息!");
                OrderEndpoints.Order order = json.has("order_id") ? OrderEndpoints.order(json.get("order_id").getAsString(), user.userKey) : null;
                if (order == null) return AppServer.answer(400, "订单不存在");
                if (!order.paid()) return AppServer.answer(400, "订单未支付");
                Member member = new Member();
                member.id = g.nextMemberId++;
                member.userKey = user.userKey;
                member.infoValue = values;
                member.orderId = order.orderId;
                JsonArray url = order.info.getAsJsonArray("url");
                member.picUrl = url.size() > 0 ? url.get(0).getAsString() : null;
                group.photos.add(member);
                return AppServer.answer(200, null);
            }
        });
    }

    /** Answers for the owner's group of the path's owner_code, or 451 when the caller owns none under it. */
    private Object owned(ServerState state, AppServer.Request r, java.util.function.Function<Group, Object> answer) {
        ServerState.User user = state.user(r.header("User-Key"));
        if (user == null) return AppServer.answer(401, NO_USER);
        synchronized (this) {
            Group group = byOwnerCode(r.path.get("owner_code"));
            if (group == null || !group.ownerKey.equals(user.userKey)) return AppServer.answer(451, NO_GROUP);
            return answer.apply(group);
        }
    }

    /** Why the name can't be used for a new group of this user, or null when it can. */
    private synchronized String nameError(ServerState.User user, String name) {
        if (name == null || name.trim().isEmpty()) return "请输入团体名称";
        for (Group group : groups) {
            if (group.ownerKey.equals(user.userKey) && group.name.equals(name.trim())) return "该团体名称已存在，请更换名称";
        }
        return null;
    }

    private Object create(ServerState.User user, JsonObject json) {
        String name = json.has("organization_name") ? json.get("organization_name").getAsString() : null;
        String error = nameError(user, name);
        if (error != null) return AppServer.answer(400, error);
        int count = json.has("count") ? json.get("count").getAsInt() : 0;
        int days = json.has("expired_day") ? json.get("expired_day").getAsInt() : 0;
        if (count < 1 || count > 500) return AppServer.answer(400, "团体人数须在1～500之间");
        if (days < 1 || days > 30) return AppServer.answer(400, "请选择创建天数");
        JsonObject spec = null;
        for (JsonObject s : Endpoints.allSpecs()) {
            if (json.has("spec_id") && s.get("spec_id").getAsInt() == json.get("spec_id").getAsInt()) {
                spec = Endpoints.specInfo(s).getAsJsonObject("photo_params");
            }
        }
        if (spec == null) return AppServer.answer(400, "请选择证件照规格");
        JsonArray colors = spec.getAsJsonArray("background_color");
        int back = json.has("back_number") ? json.get("back_number").getAsInt() : 0;
        if (back < 0 || back >= colors.size()) return AppServer.answer(400, "请选择背景颜色");
        Group group = new Group();
        group.ownerKey = user.userKey;
        group.name = name.trim();
        group.ownerNumber = json.has("owner_number") ? json.get("owner_number").getAsString() : "";
        group.presetCount = count;
        group.endTime = System.currentTimeMillis() / 1000 + days * 86400L;
        group.infoKey = strings(json.get("info_key"));
        group.spec = spec;
        group.color = colors.get(back).getAsJsonObject();
        synchronized (this) {
            group.ownerCode = newCode(8);
            group.shareCode = newCode(6);
            groups.add(group);
        }
        return AppServer.ok("result", item(group, true));
    }

    /** A code that no group has yet. */
    private String newCode(int length) {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < length; i++) code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            String c = code.toString();
            if (byOwnerCode(c) == null && byShareCode(c) == null) return c;
        }
    }

    private Group byOwnerCode(String code) {
        for (Group group : groups) if (group.ownerCode.equalsIgnoreCase(code)) return group;
        return null;
    }

    private Group byShareCode(String code) {
        for (Group group : groups) if (group.shareCode.equalsIgnoreCase(code)) return group;
        return null;
    }

    /** A group in the list form (GroupListBean.ResultBean); only its owner sees the owner code. */
    private static Map<String, Object> item(Group group, boolean owner) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("organization_name", group.name);
        item.put("owner_code", owner ? group.ownerCode : "");
        item.put("owner_number", group.ownerNumber);
        item.put("share_code", group.shareCode);
        item.put("spec_name", group.spec.get("spec_name").getAsString());
        item.put("color_name", group.color.get("color_name").getAsString());
        item.put("end_time", group.endTime);
        item.put("info_key", group.infoKey);
        item.put("count", group.memberKeys.size());
        item.put("preset_count", group.presetCount);
        item.put("state", group.state());
        item.put("photo_count", group.photos.size());
        JsonObject custom = new JsonObject();
        custom.add("custom_size", group.spec.get("px_size"));
        custom.add("place_params", group.spec.get("place_params"));
        JsonArray color = new JsonArray();
        color.add(group.color);
        custom.add("background_color", color);
        custom.add("mm_size", group.spec.get("mm_size"));
        custom.add("file_size", group.spec.get("file_size"));
        custom.add("dpi", group.spec.get("ppi"));
        item.put("custom_params", custom);
        return item;
    }

    /** The detail (GroupDetailResultBean): every photo for the owner (memberKey null), a member's own photos for a member. */
    private static Map<String, Object> detail(Group group, String memberKey) {
        List<Object> members = new ArrayList<>();
        for (Member m : group.photos) {
            if (memberKey != null && !memberKey.equals(m.userKey)) continue;
            List<Object> info = new ArrayList<>();
            for (int i = 0; i < group.infoKey.size(); i++) {
                Map<String, Object> pair = new LinkedHashMap<>();
                pair.put("key", group.infoKey.get(i));
                pair.put("value", m.infoValue.get(i));
                info.add(pair);
            }
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("member_id", m.id);
            member.put("member_info", info);
            member.put("member_pic_url", m.picUrl);
            members.add(member);
        }
        Map<String, Object> body = AppServer.ok("state", group.state());
        body.put("members", members);
        body.put("member_count", group.memberKeys.size());
        body.put("preset_count", group.presetCount);
        body.put("photo_count", members.size());
        return body;
    }

    private static List<String> strings(JsonElement array) {
        List<String> out = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsString());
        }
        return out;
    }
}
