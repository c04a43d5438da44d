// Stand-in for the app's server (see AppServer): sign-in by SMS code, binding a phone number, cancelling an account.
package com.cymezo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** The account routes of {@link AppServer}; the user is the one of the request's User-Key. */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(AppServer server) {
        ServerState state = server.state;

        server.route("POST", "OAuth2/phone/sms", r -> {
            String phone = text(r.json(), "phone_num");
            if (!phone.matches("1\\d{10}")) return AppServer.answer(400, "手机号格式不正确");
            // the SMS itself: what the user would read on the phone
            System.out.println("[app-server] SMS code for " + phone + ": " + state.sendSmsCode(phone));
            return AppServer.answer(200, null);
        });
        server.route("POST", "OAuth2/phone", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            JsonObject json = r.json();
            String phone = text(json, "phone_num");
            if (!state.checkSmsCode(phone, text(json, "code"))) return AppServer.answer(400, "验证码错误");
            ServerState.User owner = state.userByPhone(phone);
            if (owner == null || owner == user) {
                // the number is new: it is bound to this user, who stays signed in with the same key
                user.phone = phone;
                return AppServer.answer(447, null);
            }
            // the number has an account: the app either signs in to it or binds the number here
            Map<String, Object> bound = new LinkedHashMap<>();
            bound.put("user_id", owner.userId);
            bound.put("user_key", owner.userKey);
            Map<String, Object> body = AppServer.ok("bind_user_info", bound);
            body.put("credential", state.credentialFor(phone));
            body.put("whether_bind_account", true);
            return body;
        });
        server.route("POST", "OAuth2/bind", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            String phone = state.redeem(text(r.json(), "credential"));
            if (phone == null) return AppServer.answer(400, "关联新账号出错，请重试！");
            ServerState.User owner = state.userByPhone(phone);
            if (owner != null) owner.phone = null;
            user.phone = phone;
            return AppServer.answer(200, null);
        });
        server.route("POST", "user/cancellation", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            state.remove(user);
            return AppServer.answer(200, null);
        });
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
