// Stand-in for the app's server (see AppServer): the cut-out screen's backgrounds, stickers and text colours.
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

/**
 * {@code cutout/human/background} lists the backgrounds, stickers and text colours of
 * cutout_backgrounds.json (a background is one solid colour, a sticker one solid disc on a clear
 * ground, both drawn by {@code files/cutout/{kind}/{colour}.png}). The picture the user composed is
 * uploaded and sold through {@link BadgeEndpoints}' {@code make_oss_url} and {@code cutout/human/serial_number}.
 */
final class CutoutEndpoints {

    private CutoutEndpoints() {
    }

    static void register(AppServer server) {
        server.route("GET", "cutout/human/background", r -> {
            JsonObject file = AppServer.data("cutout_backgrounds.json").getAsJsonObject();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("background", groups(server, file.getAsJsonArray("background"), "background"));
            data.put("stickers", groups(server, file.getAsJsonArray("stickers"), "sticker"));
            data.put("font_color", List.of(Map.of("data", file.getAsJsonArray("font_color"))));
            return AppServer.ok("data", data);
        });
        server.route("GET", "files/cutout/{kind}/{name}", r -> {
            Color color = new Color(Integer.parseInt(r.path.get("name").replace(".png", ""), 16));
            boolean sticker = r.path.get("kind").equals("sticker");
            BufferedImage image = new BufferedImage(sticker ? 200 : 600, sticker ? 200 : 800, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            if (sticker) g.fillOval(0, 0, 200, 200);
            else g.fillRect(0, 0, 600, 800);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
    }

    /** The named groups of the data file, each with the addresses of its pictures, one a colour. */
    private static List<Map<String, Object>> groups(AppServer server, JsonArray groups, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : groups) {
            List<String> urls = new ArrayList<>();
            for (JsonElement color : e.getAsJsonObject().getAsJsonArray("colors")) {
                urls.add(server.baseUrl() + "files/cutout/" + kind + "/" + color.getAsString() + ".png");
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("name", e.getAsJsonObject().get("name").getAsString());
            group.put("data", urls);
            out.add(group);
        }
        return out;
    }
}
