// Stand-in for the app's server (see AppServer): the endpoints that the app's jobs call.
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The routes of {@link AppServer}, each computing its answer from the request, the state and the data files. */
final class Endpoints {

    private Endpoints() {
    }

    static void register(AppServer server) {
        ServerState state = server.state;

        server.route("GET", "user_key", r -> {
            ServerState.User user = state.newUser();
            Map<String, Object> body = AppServer.ok("user_key", user.userKey);
            body.put("user_id", user.userId);
            return body;
        });
        server.route("GET", "OAuth2/info", r -> {
            ServerState.User user = state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("user_id", user.userId);
            info.put("whether_bind_account", user.bound());
            info.put("balance", user.balance);
            info.put("head_url", "");
            info.put("nickname", user.nickname);
            return AppServer.ok("result", info);
        });

        server.route("GET", "app_switch", r -> {
            // the settings are the prices that price the orders, by their names in prices.json
            JsonObject prices = AppServer.data("prices.json").getAsJsonObject();
            JsonObject result = prices.getAsJsonObject("kinds");
            for (Map.Entry<String, JsonElement> e : prices.getAsJsonObject("additions").entrySet()) {
                result.add(e.getKey(), e.getValue().getAsJsonObject().get("fee"));
            }
            return AppServer.ok("result", result);
        });
        server.route("GET", "specs_group", r -> AppServer.ok("result", specsGroup()));
        server.route("GET", "hot_specs", r -> AppServer.ok("result", hotSpecs()));
        server.route("GET", "hot_specs_app", r -> AppServer.ok("result", hotSpecs()));
        server.route("GET", "specs/{keyword}", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject spec : allSpecs()) {
                if (spec.get("spec_name").getAsString().contains(r.path.get("keyword"))) found.add(specInfo(spec));
            }
            return AppServer.ok("result", found);
        });
        server.route("GET", "specs_by_id/{spec_id}", r -> {
            JsonObject spec = spec(Integer.parseInt(r.path.get("spec_id")));
            return spec != null ? AppServer.ok("result", specInfo(spec)) : AppServer.answer(404, "规格不存在");
        });
        server.route("GET", "background_color", r -> AppServer.ok("colors", AppServer.data("colors.json")));
        server.route("GET", "clothes", r -> {
            JsonArray groups = AppServer.data("clothes.json").getAsJsonArray();
            for (JsonElement group : groups) {
                for (JsonElement value : group.getAsJsonObject().getAsJsonArray("value")) {
                    JsonObject clothes = value.getAsJsonObject();
                    clothes.addProperty("url", server.baseUrl() + "files/clothes/" + clothes.get("clothes_key").getAsString() + ".png");
                }
            }
            return AppServer.ok("data", groups);
        });
        server.route("GET", "files/clothes/{name}", r -> clothesImage(r.path.get("name")));
        AccountEndpoints.register(server);
        PhotoEndpoints.register(server);
        FeedbackEndpoints.register(server);
        OrderEndpoints.register(server);
        SettingsEndpoints.register(server);
        GroupEndpoints.register(server);
        ChangeBgEndpoints.register(server);
        ResizeEndpoints.register(server);
        CropEndpoints.register(server);
        CartoonEndpoints.register(server);
        CutoutEndpoints.register(server);
        PortraitEndpoints.register(server);
        InvoiceEndpoints.register(server);
        BadgeEndpoints.register(server);
    }

    /** The colours of a spec, as listed by name in specs.json, from colors.json. */
    static JsonArray colorsOf(JsonObject spec) {
        JsonArray colors = new JsonArray();
        for (JsonElement name : spec.getAsJsonArray("colors")) {
            for (JsonElement color : AppServer.data("colors.json").getAsJsonArray()) {
                if (color.getAsJsonObject().get("color_name").equals(name)) colors.add(color);
            }
        }
        return colors;
    }

    private static List<Object> specsGroup() {
        List<Object> groups = new ArrayList<>();
        for (JsonElement g : AppServer.data("specs.json").getAsJsonArray()) {
            JsonObject group = g.getAsJsonObject();
            JsonArray specs = new JsonArray();
            for (JsonElement s : group.getAsJsonArray("specs")) {
                JsonObject spec = s.getAsJsonObject();
                JsonObject info = new JsonObject();
                for (String key : new String[]{"spec_id", "spec_name", "px_size", "mm_size", "ppi", "file_size",
                        "photo_format", "is_print", "is_insurance"}) {
                    info.add(key, spec.get(key));
                }
                info.add("background_color", colorsOf(spec));
                specs.add(info);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("group_name", group.get("group_name").getAsString());
            result.put("group_pic_url", group.get("group_pic_url").getAsString());
            result.put("specs_info", specs);
            groups.add(result);
        }
        return groups;
    }

    /** A spec in the SpecInfo form (photo_params), which the hot specs and searches answer with. */
    static JsonObject specInfo(JsonObject spec) {
        JsonObject params = new JsonObject();
        for (String key : new String[]{"spec_id", "spec_name", "px_size", "mm_size", "ppi", "file_size",
                "is_print", "is_insurance"}) {
            params.add(key, spec.get(key));
        }
        params.addProperty("format", spec.get("photo_format").getAsString());
        params.addProperty("icon_url", "");
        params.add("background_color", colorsOf(spec));
        JsonObject place = new JsonObject();
        place.add("params", spec.get("place"));
        place.addProperty("is_rotate", false);
        params.add("place_params", place);
        JsonObject info = new JsonObject();
        info.add("photo_params", params);
        return info;
    }

    /** Every spec of specs.json, flattened. */
    static List<JsonObject> allSpecs() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement g : AppServer.data("specs.json").getAsJsonArray()) {
            for (JsonElement s : g.getAsJsonObject().getAsJsonArray("specs")) all.add(s.getAsJsonObject());
        }
        return all;
    }

    /** The spec of specs.json with this id, or null. */
    static JsonObject spec(int specId) {
        for (JsonObject spec : allSpecs()) {
            if (spec.get("spec_id").getAsInt() == specId) return spec;
        }
        return null;
    }

    private static List<JsonObject> hotSpecs() {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject spec : allSpecs()) {
            if (spec.get("hot").getAsBoolean()) hot.add(specInfo(spec));
        }
        return hot;
    }

    /** A clothes overlay: a plain jacket shape on a transparent ground, coloured by its key. */
    private static byte[] clothesImage(String name) throws Exception {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.35f)));
        g.fillPolygon(new int[]{0, 110, 150, 190, 300, 300, 0}, new int[]{80, 0, 60, 0, 80, 200, 200}, 7);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
