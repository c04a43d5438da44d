// Stand-in for the app's server (see AppServer): the cartoon avatar (the cartoon model can't be had: the photo is posterized).
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * {@code cartoon_style} lists the styles of cartoon_styles.json; {@code avatar_to_cartoon_url} makes
 * the uploaded photo (an {@link Uploads} key) a cartoon in a style: the cartoon model can't be had, so
 * the photo is posterized to the style's number of colour levels a channel. The cartoon is sold under
 * a serial number of {@link OrderEndpoints} ({@code avatar_to_cartoon/serial_number}).
 */
final class CartoonEndpoints {

    private CartoonEndpoints() {
    }

    static void register(AppServer server) {
        server.route("GET", "cartoon_style", r -> {
            List<Map<String, Object>> styles = new ArrayList<>();
            for (JsonElement e : AppServer.data("cartoon_styles.json").getAsJsonArray()) {
                Map<String, Object> style = new LinkedHashMap<>();
                style.put("style", e.getAsJsonObject().get("style").getAsString());
                style.put("style_name", e.getAsJsonObject().get("style_name").getAsString());
                styles.add(style);
            }
            return AppServer.ok("result", styles);
        });
        server.route("POST", "avatar_to_cartoon_url", r -> {
            JsonObject request = r.json();
            byte[] original = Uploads.get(PhotoEndpoints.text(request, "key"));
            if (original == null) return AppServer.answer(400, "图片不存在，请重新上传");
            JsonObject style = style(PhotoEndpoints.text(request, "style"));
            if (style == null) return AppServer.answer(400, "风格不存在");
            BufferedImage photo = ImageIO.read(new ByteArrayInputStream(original));
            if (photo == null) return AppServer.answer(400, "无法识别的图片");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(posterize(photo, style.get("levels").getAsInt()), "png", out);
            String key = Uploads.newKey();
            Uploads.put(key, out.toByteArray());
            Map<String, Object> made = new LinkedHashMap<>();
            made.put("image_pic", Uploads.url(server, key));
            made.put("img_key", key);
            return AppServer.ok("result", List.of(made));
        });
        server.route("POST", "avatar_to_cartoon/serial_number", r -> {
            String key = PhotoEndpoints.text(r.json(), "img_key");
            if (Uploads.get(key) == null) return AppServer.answer(400, "图片不存在，请重新制作");
            JsonObject photo = new JsonObject();
            photo.addProperty("spec_name", "漫画头像");
            JsonArray url = new JsonArray();
            url.add(Uploads.url(server, key));
            photo.add("url", url);
            photo.addProperty("img_key", key);
            return AppServer.ok("serial_number", OrderEndpoints.serialNumber("cartoon", photo));
        });
    }

    private static JsonObject style(String name) {
        for (JsonElement e : AppServer.data("cartoon_styles.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("style").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Each colour channel cut to {@code levels} even steps: flat areas of colour, as a drawing has. */
    static BufferedImage posterize(BufferedImage photo, int levels) {
        BufferedImage out = new BufferedImage(photo.getWidth(), photo.getHeight(), BufferedImage.TYPE_INT_RGB);
        int step = 255 / (levels - 1);
        for (int y = 0; y < photo.getHeight(); y++) {
            for (int x = 0; x < photo.getWidth(); x++) {
                int rgb = photo.getRGB(x, y), made = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int c = (rgb >> shift) & 0xff;
                    made |= Math.min(255, Math.round(c / (float) step) * step) << shift;
                }
                out.setRGB(x, y, made);
            }
        }
        return out;
    }
}
