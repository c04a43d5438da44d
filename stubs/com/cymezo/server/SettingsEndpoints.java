// Stand-in for the app's server (see AppServer): version check, personal-data export, customer service, share promotion.
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The settings, service and share routes of {@link AppServer}; the user is the one of the request's User-Key. */
final class SettingsEndpoints {

    /** The release the server offers (the app's own version: no newer one is published). */
    static final int LATEST_VERSION_CODE = 3224;
    static final String LATEST_VERSION_NAME = "3.2.24";

    /** User ids that have shared the promotion (activity state "participate"). */
    private static final Set<String> SHARED = ConcurrentHashMap.newKeySet();

    private SettingsEndpoints() {
    }

    static void register(AppServer server) {
        ServerState state = server.state;

        server.route("GET", "version_check", r -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version_code", LATEST_VERSION_CODE);
            version.put("version_name", LATEST_VERSION_NAME);
            return AppServer.ok("result", version);
        });
        server.route("GET", "personal_info/excel", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            return AppServer.ok("url", server.baseUrl() + "files/personal_info/" + user.userKey + ".xls");
        });
        // the export itself: a tab-separated sheet of what the server keeps about the user
        server.route("GET", "files/personal_info/{key}", r -> {
            ServerState.User user = state.user(r.path.get("key").replace(".xls", ""));
            if (user == null) return AppServer.answer(404, "not found");
            String sheet = "用户ID\t昵称\t手机号\t余额(分)\n" + user.userId + "\t" + user.nickname + "\t"
                    + (user.phone == null ? "" : user.phone) + "\t" + user.balance + "\n";
            return sheet.getBytes(StandardCharsets.UTF_8);
        });

        server.route("GET", "phonenumber", r -> AppServer.ok("result",
                AppServer.data("service.json").getAsJsonObject().get("phonenumber").getAsString()));
        server.route("GET", "problem/{problem_type}", r -> {
            JsonObject problems = AppServer.data("service.json").getAsJsonObject().getAsJsonObject("problems");
            JsonArray list = problems.getAsJsonArray(r.path.get("problem_type"));
            return AppServer.ok("result", list == null ? new JsonArray() : list);
        });

        server.route("GET", "activity_info/fenxiangdeyiyuan", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("encryption_str", user.userId);
            data.put("promotion_code", "SHARE" + user.userId);
            data.put("activity_state", SHARED.contains(user.userId) ? "participate" : "not_participate");
            return AppServer.ok("data", data);
        });
        server.route("POST", "share_success", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            JsonObject json = r.json();
            if (!json.has("encryption_str") || !user.userId.equals(json.get("encryption_str").getAsString())) {
                return AppServer.answer(400, "分享信息有误");
            }
            SHARED.add(user.userId);
            return AppServer.answer(200, null);
        });
    }
}
