// Stand-in for the app's server (see AppServer): work badge and business card (templates; the person cut-out model can't be had).
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * {@code cutout/human/template} serves the badge or card templates of badge_templates.json (their art
 * is plain colour, {@code files/badge/{RRGGBB}}). {@code cutout/human} cuts the person out of the
 * uploaded photo for a template: the cut-out model can't be had, so the person is what
 * {@link ChangeBgEndpoints#mask} finds and is put on the background of the template's photo frame;
 * {@code cutout/human/{task_id}} answers it. {@code make_oss_url} hands out the upload address of the
 * finished badge or card, {@code cutout/human/serial_number} sells it under a serial number of
 * {@link OrderEndpoints}, as a badge or card when the user's last cut-out was for one.
 */
final class BadgeEndpoints {

    private static final Map<String, String> RESULTS = new ConcurrentHashMap<>();
    /** The kind (badge, card) of each user's last person cut-out. */
    private static final Map<String, String> KINDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private BadgeEndpoints() {
    }

    static void register(AppServer server) {
        server.route("GET", "make_oss_url", r -> Uploads.address(server));
        server.route("GET", "cutout/human/template", r -> {
            JsonElement templates = AppServer.data("badge_templates.json").getAsJsonObject().get(r.query.getOrDefault("template_type", ""));
            if (templates == null) return AppServer.answer(400, "模板类型不存在");
            JsonArray models = new JsonArray();
            for (JsonElement t : templates.getAsJsonArray()) {
                withArt(server, t.getAsJsonObject());
                JsonObject model = new JsonObject();
                model.add("id", t.getAsJsonObject().get("id"));
                model.add("name", t.getAsJsonObject().get("name"));
                model.add("value", t.getAsJsonObject().get("image_url"));
                models.add(model);
            }
            JsonObject result = new JsonObject();
            result.add("templates", templates);
            result.add("template_models", models);
            return AppServer.ok("result", result);
        });
        server.route("GET", "files/badge/{colour}", r -> {
            BufferedImage art = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(r.path.get("colour"), 16);
            for (int i = 0; i < 64; i++) art.setRGB(i % 8, i / 8, rgb);
            return png(art);
        });
        server.route("POST", "cutout/human", r -> {
            JsonObject request = r.json();
            byte[] bytes = Uploads.get(PhotoEndpoints.text(request, "key"));
            BufferedImage photo = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (photo == null) return AppServer.answer(400, "图片不存在，请重新上传");
            String type = PhotoEndpoints.text(request, "type");
            JsonElement templates = AppServer.data("badge_templates.json").getAsJsonObject().get(type);
            int index = request.has("template_index") ? request.get("template_index").getAsInt() : 0;
            if (templates == null || index < 0 || index >= templates.getAsJsonArray().size()) return AppServer.answer(400, "模板不存在");
            JsonObject frame = null;
            for (JsonElement child : templates.getAsJsonArray().get(index).getAsJsonObject().getAsJsonArray("child")) {
                if ("photo".equals(child.getAsJsonObject().get("name").getAsString())) frame = child.getAsJsonObject();
            }
            int back = frame == null ? Color.WHITE.getRGB() : Integer.parseInt(frame.get("image_url").getAsString().substring("files/badge/".length()), 16);
            JsonObject color = new JsonObject();
            color.addProperty("start_color", back);
            color.addProperty("enc_color", back);
            String key = Uploads.newKey();
            Uploads.put(key, png(ChangeBgEndpoints.onColor(photo, ChangeBgEndpoints.mask(photo), color)));
            String taskId = "human-" + NEXT.getAndIncrement();
            RESULTS.put(taskId, Uploads.url(server, key));
            String user = r.header("User-Key");
            if (user != null) KINDS.put(user, "business_card".equals(type) ? "card" : "badge");
            return AppServer.ok("task_id", taskId);
        });
        server.route("GET", "cutout/human/{task_id}", r -> {
            String url = RESULTS.get(r.path.get("task_id"));
            return url == null ? AppServer.answer(404, "任务不存在") : AppServer.ok("result", Map.of("human_pic_url", url));
        });
        server.route("POST", "cutout/human/serial_number", r -> {
            JsonObject request = r.json();
            String key = PhotoEndpoints.text(request, "composite_image_key");
            byte[] bytes = Uploads.get(key);
            BufferedImage made = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (made == null) return AppServer.answer(400, "图片不存在，请重新上传");
            String user = r.header("User-Key");
            String kind = user == null ? null : KINDS.remove(user);
            JsonObject photo = new JsonObject();
            photo.addProperty("spec_name", kind == null ? "抠图" : kind.equals("card") ? "名片" : "工牌");
            photo.add("url", array(Uploads.url(server, key)));
            photo.add("px_size", array(made.getWidth(), made.getHeight()));
            photo.addProperty("original_key", PhotoEndpoints.text(request, "original_key"));
            String serial = OrderEndpoints.serialNumber(kind == null ? "cutout" : kind, photo);
            return AppServer.ok("result", Map.of("serial_number", serial));
        });
    }

    /** The template with its art's paths made addresses of this server. */
    private static void withArt(AppServer server, JsonObject template) {
        JsonElement art = template.get("image_url");
        if (art != null && !art.getAsString().startsWith("http")) template.addProperty("image_url", server.baseUrl() + art.getAsString());
        JsonArray children = template.getAsJsonArray("child");
        if (children != null) for (JsonElement child : children) withArt(server, child.getAsJsonObject());
    }

    private static JsonArray array(Object... values) {
        JsonArray array = new JsonArray();
        for (Object v : values) {
            if (v instanceof Number) array.add((Number) v);
            else array.add(String.valueOf(v));
        }
        return array;
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
