// Stand-in for the app's server (see AppServer): photo upload and the ID-photo making task (the model is replaced by scaling).
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * {@code original_oss_url} hands out an upload address of {@link Uploads} for the photo. The made
 * photos are stored there too, and sold under serial numbers of {@link OrderEndpoints}. The cut-out and beauty model can't be had
 * here: the making task returns the uploaded photo cropped to the spec's aspect, scaled to its
 * pixel size and cut out (its background, found from the edges, made transparent); the order's photo is
 * that cut-out on the chosen background colour.
 */
final class PhotoEndpoints {

    private static final Map<String, List<Map<String, Object>>> TASKS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private PhotoEndpoints() {
    }

    static void register(AppServer server) {
        server.route("GET", "original_oss_url", r -> Uploads.address(server));
        // the on-line beauty of the original: the app goes on to the making task when it is accepted
        server.route("POST", "origin_beauty_async", r -> {
            if (Uploads.get(text(r.json(), "key")) == null) return AppServer.answer(400, "图片不存在，请重新上传");
            return AppServer.ok("task_id", "beauty-" + NEXT.getAndIncrement());
        });
        server.route("POST", "cutout_beauty_cut/async", r -> {
            Object made = make(server, r.json());
            if (made instanceof Map) return made;
            String taskId = "cut-" + NEXT.getAndIncrement();
            @SuppressWarnings("unchecked") List<Map<String, Object>> result = (List<Map<String, Object>>) made;
            TASKS.put(taskId, result);
            return AppServer.ok("task_id", taskId);
        });
        server.route("GET", "cutout_beauty_cut/async/{task_id}", r -> {
            List<Map<String, Object>> result = TASKS.get(r.path.get("task_id"));
            return result == null ? AppServer.answer(404, "任务不存在") : AppServer.ok("result", result);
        });
        server.route("POST", "cutout_beauty_cut", r -> {
            Object made = make(server, r.json());
            return made instanceof Map ? made : AppServer.ok("result", made);
        });
        // a made photo becomes something to sell: its serial number
        server.route("POST", "cutout_beauty_cut/serial_number", r -> {
            JsonObject request = r.json();
            String key = text(request, "img_key");
            if (Uploads.get(key) == null) return AppServer.answer(400, "图片不存在，请重新制作");
            JsonObject spec = Endpoints.spec(request.get("spec_id").getAsInt());
            JsonObject photo = new JsonObject();
            photo.add("spec_id", request.get("spec_id"));
            photo.addProperty("spec_name", spec != null ? spec.get("spec_name").getAsString() : "自定义尺寸");
            JsonElement custom = request.get("custom_params");
            if (spec != null) {
                photo.add("px_size", spec.get("px_size"));
                photo.add("mm_size", spec.get("mm_size"));
                photo.add("is_print", spec.get("is_print"));
            } else if (custom != null && custom.isJsonObject() && custom.getAsJsonObject().has("custom_size")) {
                // a custom size: its pixels, and its millimetres at its dpi, rounded half up as the app works them out
                JsonArray px = custom.getAsJsonObject().getAsJsonArray("custom_size"), mm = new JsonArray();
                int dpi = custom.getAsJsonObject().get("dpi").getAsInt();
                for (JsonElement side : px) mm.add((int) Math.round(side.getAsInt() / (double) dpi * 25.4));
                photo.add("px_size", px);
                photo.add("mm_size", mm);
            }
            JsonArray url = new JsonArray();
            url.add(Uploads.url(server, key));
            photo.add("url", url);
            // the cut-out on each of the spec's colours (and its print sheet): ele_order sells the one of its back_number
            JsonArray colors = spec != null ? Endpoints.colorsOf(spec) : custom != null && custom.isJsonObject()
                    ? custom.getAsJsonObject().getAsJsonArray("background_color") : null;
            if (colors != null) {
                JsonArray byColor = new JsonArray(), sheets = new JsonArray();
                BufferedImage cutOut = ImageIO.read(new ByteArrayInputStream(Uploads.get(key)));
                for (JsonElement color : colors) {
                    BufferedImage made = onColor(cutOut, color.getAsJsonObject());
                    byColor.add((String) store(server, made, null).get("image_url"));
                    if (spec != null && spec.get("is_print").getAsBoolean()) {
                        sheets.add((String) store(server, sheet(made, spec.getAsJsonArray("place")), null).get("image_url"));
                    }
                }
                photo.add("url_by_color", byColor);
                if (sheets.size() > 0) photo.add("url_print_by_color", sheets);
            }
            photo.addProperty("img_key", key);
            photo.addProperty("original_key", text(request, "original_key"));
            return AppServer.ok("result", Map.of("serial_number", OrderEndpoints.serialNumber("idphoto", photo)));
        });
        // the print platform's copy of a serial number's photo, with the sheet it is printed on
        server.route("POST", "print_platform_picture_key", r -> {
            JsonObject order = OrderEndpoints.photo(text(r.json(), "serial_number"));
            if (order == null) return AppServer.answer(400, "订单不存在");
            JsonObject spec = Endpoints.spec(order.get("spec_id").getAsInt());
            Map<String, Object> body = AppServer.answer(200, null);
            body.put("image_key", text(order, "img_key"));
            body.put("image_url", Uploads.url(server, text(order, "img_key")));
            body.put("spec_name", text(order, "spec_name"));
            body.put("unit_per_printing", spec != null ? spec.getAsJsonArray("place").size() : 1);
            return body;
        });
        server.route("POST", "print_photo/origin_key", r -> {
            JsonObject order = OrderEndpoints.photo(text(r.json(), "serial_number"));
            if (order == null) return AppServer.answer(400, "订单不存在");
            return AppServer.ok("origin_key", text(order, "original_key"));
        });
    }

    /** The photo of the request's key made to its spec (and once more with each chosen clothes), or an error body. */
    private static Object make(AppServer server, JsonObject request) throws Exception {
        byte[] original = Uploads.get(text(request, "key"));
        if (original == null) return AppServer.answer(400, "图片不存在，请重新上传");
        int[] px = pxSize(request);
        if (px == null) return AppServer.answer(400, "规格不存在");
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(original));
        if (photo == null) return AppServer.answer(400, "无法识别的图片");
        BufferedImage made = cutOut(fit(photo, px[0], px[1]));
        List<Map<String, Object>> result = new ArrayList<>();
        JsonElement clothes = request.get("list_clothes_id");
        if (clothes != null && clothes.isJsonArray()) {
            for (JsonElement id : clothes.getAsJsonArray()) {
                if (id.isJsonNull() || "-1".equals(id.getAsString())) continue;
                result.add(store(server, dressed(made, id.getAsString()), id.getAsString()));
            }
        }
        result.add(store(server, made, null));
        return result;
    }

    /** The spec's pixel size: specs.json for a listed spec, the custom parameters for a custom one. */
    private static int[] pxSize(JsonObject request) {
        JsonElement custom = request.get("custom_params");
        if (custom != null && custom.isJsonObject() && custom.getAsJsonObject().has("custom_size")) {
            JsonElement size = custom.getAsJsonObject().get("custom_size");
            return new int[]{size.getAsJsonArray().get(0).getAsInt(), size.getAsJsonArray().get(1).getAsInt()};
        }
        JsonElement id = request.get("spec_id");
        JsonObject spec = id == null || id.isJsonNull() ? null : Endpoints.spec(id.getAsInt());
        if (spec == null) return null;
        return new int[]{spec.getAsJsonArray("px_size").get(0).getAsInt(), spec.getAsJsonArray("px_size").get(1).getAsInt()};
    }

    /** Crops the middle of the photo to the aspect of width x height and scales it to that size. */
    static BufferedImage fit(BufferedImage photo, int width, int height) {
        double scale = Math.max(width / (double) photo.getWidth(), height / (double) photo.getHeight());
        int w = (int) Math.round(width / scale), h = (int) Math.round(height / scale);
        int x = (photo.getWidth() - w) / 2, y = (photo.getHeight() - h) / 2;
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(photo, 0, 0, width, height, x, y, x + w, y + h, null);
        g.dispose();
        return out;
    }

    /** The photo with its background (what joins its edge in one colour) made transparent: the cut-out the app lays on a colour. */
    private static BufferedImage cutOut(BufferedImage photo) {
        BufferedImage mask = ChangeBgEndpoints.mask(photo);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                if ((mask.getRGB(x, y) & 0xffffff) == 0) photo.setRGB(x, y, 0);
            }
        }
        return photo;
    }

    /** The cut-out over the colour (a vertical gradient from start_color to enc_color). */
    private static BufferedImage onColor(BufferedImage cutOut, JsonObject color) {
        BufferedImage out = new BufferedImage(cutOut.getWidth(), cutOut.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(color.get("start_color").getAsInt()),
                0, cutOut.getHeight(), new Color(color.get("enc_color").getAsInt())));
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        g.drawImage(cutOut, 0, 0, null);
        g.dispose();
        return out;
    }

    /** The print sheet: a 6-inch sheet (1800 x 1200 px at 300 dpi) with the photo at each of the spec's places. */
    private static BufferedImage sheet(BufferedImage photo, JsonArray places) {
        BufferedImage out = new BufferedImage(1800, 1200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, out.getWidth(), out.getHeight());
        for (JsonElement place : places) {
            g.drawImage(photo, place.getAsJsonArray().get(0).getAsInt(), place.getAsJsonArray().get(1).getAsInt(), null);
        }
        g.dispose();
        return out;
    }

    /** The photo with a plain jacket of the clothes' colour over its lower third. */
    private static BufferedImage dressed(BufferedImage photo, String clothesKey) {
        BufferedImage out = new BufferedImage(photo.getWidth(), photo.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(photo, 0, 0, null);
        g.setColor(new Color(Color.HSBtoRGB((clothesKey.hashCode() & 0xff) / 255f, 0.5f, 0.35f)));
        g.fillRect(0, photo.getHeight() * 2 / 3, photo.getWidth(), photo.getHeight() / 3);
        g.dispose();
        return out;
    }

    private static Map<String, Object> store(AppServer server, BufferedImage image, String clothesKey) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        String key = Uploads.newKey();
        Uploads.put(key, out.toByteArray());
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("key", key);
        bean.put("image_url", Uploads.url(server, key));
        if (clothesKey != null) bean.put("clothes_key", clothesKey);
        return bean;
    }

    static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
