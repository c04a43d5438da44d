// Stand-in for the app's server (see AppServer): the body and AI portraits (their models can't be had: the photo is set on the background).
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The body portrait ({@code body/*}) and the AI portrait ({@code wedding_photo*}); poses, body specs,
 * backgrounds and the AI portrait's spec come from portrait.json. The portrait models can't be had:
 * a portrait is the uploaded photo ({@link Uploads} key) scaled into the spec's size and set on the
 * background colour (body) or the spec's template colour (AI portrait); the AI portrait's beauty
 * returns the same picture. Both are sold under serial numbers of {@link OrderEndpoints}.
 */
final class PortraitEndpoints {

    /** The AI portrait tasks: task id to the upload key. */
    private static final Map<String, String> TASKS = new ConcurrentHashMap<>();

    private PortraitEndpoints() {
    }

    static void register(AppServer server) {
        server.route("GET", "portrait/swatch/{rgb}", r -> png(plain(90, 120, r.path.get("rgb"))));
        server.route("GET", "body/models", r -> {
            JsonArray groups = data("models").deepCopy().getAsJsonArray();
            for (JsonElement g : groups) {
                for (JsonElement v : g.getAsJsonObject().getAsJsonArray("value")) {
                    JsonObject pose = v.getAsJsonObject();
                    pose.addProperty("model_url", swatch(server, pose.get("colour").getAsString()));
                    pose.addProperty("contour_url", swatch(server, "ffffff"));
                    pose.addProperty("group_name", g.getAsJsonObject().get("group_name").getAsString());
                    pose.addProperty("selected", false);
                }
            }
            return AppServer.ok("result", groups);
        });
        server.route("GET", "body/specs", r -> AppServer.ok("result", data("body_specs")));
        server.route("GET", "购券中心页", r -> {
            JsonArray backgrounds = new JsonArray();
            for (JsonElement b : data("backgrounds").getAsJsonArray()) {
                JsonObject background = new JsonObject();
                background.add("name", b.getAsJsonObject().get("name"));
                background.addProperty("url", swatch(server, b.getAsJsonObject().get("colour").getAsString()));
                background.addProperty("selected", false);
                backgrounds.add(background);
            }
            return AppServer.ok("result", backgrounds);
        });
        server.route("POST", "body/pic", r -> {
            JsonObject request = r.json();
            String key = PhotoEndpoints.text(request, "key");
            BufferedImage photo = photo(key);
            if (photo == null) return AppServer.answer(400, "图片不存在，请重新上传");
            JsonObject spec = bodySpec(PhotoEndpoints.text(request, "spec_id"));
            if (spec != null) photo = PhotoEndpoints.fit(photo, px(spec, 0), px(spec, 1));
            JsonObject pic = new JsonObject();
            pic.addProperty("pose_pic", store(server, photo));
            pic.addProperty("key", key);
            return AppServer.ok("result", pic);
        });
        server.route("POST", "body/serial_number", r -> {
            JsonObject request = r.json();
            BufferedImage photo = photo(PhotoEndpoints.text(request, "key"));
            if (photo == null) return AppServer.answer(400, "图片不存在，请重新上传");
            JsonObject spec = bodySpec(PhotoEndpoints.text(request, "spec_id"));
            if (spec == null) return AppServer.answer(400, "请选择尺寸");
            JsonArray backgrounds = data("backgrounds").getAsJsonArray();
            int back = request.get("back_number").getAsInt();
            if (back >= backgrounds.size()) return AppServer.answer(400, "请选择背景");
            JsonArray urls = new JsonArray();
            for (int i = 0; i < backgrounds.size(); i++) {
                if (back != -1 && back != i) continue;
                String colour = backgrounds.get(i).getAsJsonObject().get("colour").getAsString();
                urls.add(store(server, onBackground(photo, px(spec, 0), px(spec, 1), colour)));
            }
            JsonObject sold = new JsonObject();
            sold.add("spec_id", spec.get("spec_id"));
            sold.add("spec_name", spec.get("name"));
            sold.add("px_size", spec.get("px_size"));
            sold.add("url", urls);
            return AppServer.ok("result", Map.of("serial_number", OrderEndpoints.serialNumber("body", sold)));
        });

        server.route("GET", "wedding_photo/spec", r -> {
            JsonObject result = new JsonObject();
            result.add("result", data("wedding_spec"));
            return AppServer.ok("data", result);
        });
        server.route("POST", "wedding_photo", r -> {
            String key = PhotoEndpoints.text(r.json(), "key");
            if (photo(key) == null) return AppServer.answer(400, "图片不存在，请重新上传");
            String taskId = Uploads.newKey();
            TASKS.put(taskId, key);
            return AppServer.ok("task_id", taskId);
        });
        server.route("GET", "wedding_photo/{task_id}", r -> {
            String key = TASKS.get(r.path.get("task_id"));
            if (key == null) return AppServer.answer(404, "任务不存在");
            JsonObject spec = data("wedding_spec").getAsJsonObject();
            String url = store(server, onBackground(photo(key), px(spec, 0), px(spec, 1), spec.get("colour").getAsString()));
            JsonObject made = new JsonObject();
            made.addProperty("image_url", url);
            made.addProperty("not_fair_image_url", url);
            return AppServer.ok("result", made);
        });
        server.route("POST", "wedding_photo/serial_number", r -> {
            JsonObject request = r.json();
            if (!PhotoEndpoints.text(request, "key").equals(TASKS.get(PhotoEndpoints.text(request, "task_id")))) {
                return AppServer.answer(400, "照片不存在，请重新制作");
            }
            JsonObject spec = data("wedding_spec").getAsJsonObject();
            JsonObject sold = new JsonObject();
            sold.add("spec_name", spec.get("spec_name"));
            sold.add("px_size", spec.get("px_size"));
            JsonArray url = new JsonArray();
            url.add(store(server, onBackground(photo(PhotoEndpoints.text(request, "key")), px(spec, 0), px(spec, 1),
                    spec.get("colour").getAsString())));
            sold.add("url", url);
            return AppServer.ok("result", Map.of("serial_number", OrderEndpoints.serialNumber("wedding", sold)));
        });
    }

    private static JsonElement data(String part) {
        return AppServer.data("portrait.json").getAsJsonObject().get(part);
    }

    private static JsonObject bodySpec(String specId) {
        for (JsonElement s : data("body_specs").getAsJsonArray()) {
            if (s.getAsJsonObject().get("spec_id").getAsString().equals(specId)) return s.getAsJsonObject();
        }
        return null;
    }

    private static int px(JsonObject spec, int i) {
        return spec.getAsJsonArray("px_size").get(i).getAsInt();
    }

    private static String swatch(AppServer server, String rgb) {
        return server.baseUrl() + "portrait/swatch/" + rgb;
    }

    private static BufferedImage photo(String key) throws Exception {
        byte[] bytes = key.isEmpty() ? null : Uploads.get(key);
        return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    private static BufferedImage plain(int width, int height, String rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Integer.parseInt(rgb, 16)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /** The photo scaled to fit four fifths of width x height, standing at the bottom middle of the colour. */
    static BufferedImage onBackground(BufferedImage photo, int width, int height, String rgb) {
        BufferedImage out = plain(width, height, rgb);
        double scale = Math.min(width * 0.8 / photo.getWidth(), height * 0.8 / photo.getHeight());
        int w = (int) Math.round(photo.getWidth() * scale), h = (int) Math.round(photo.getHeight() * scale);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(photo, (width - w) / 2, height - h, w, h, null);
        g.dispose();
        return out;
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String store(AppServer server, BufferedImage image) throws Exception {
        String key = Uploads.newKey();
        Uploads.put(key, png(image));
        return Uploads.url(server, key);
    }
}
