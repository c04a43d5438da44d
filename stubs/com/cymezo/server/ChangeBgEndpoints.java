// Stand-in for the app's server (see AppServer): change background (the person's mask, the photo on each colour).
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * {@code photos/background/mask} finds the person of an uploaded photo: the background is what
 * joins the photo's edge in colours near the edge's mean colour; the mask is white on black.
 * {@code smudge_mask_oss_url} hands out an upload address for a mask the user edited, and
 * {@code smudge_background_idphoto} fills the mask's background of the original with each colour
 * of colors.json and sells the photos under a serial number of {@link OrderEndpoints} (an order keeps
 * its colour's photo, or all of them).
 */
final class ChangeBgEndpoints {

    /** The largest colour distance (summed over R, G, B) of a background pixel from the edge's mean colour. */
    private static final int TOLERANCE = 90;

    private ChangeBgEndpoints() {
    }

    static void register(AppServer server) {
        server.route("GET", "smudge_mask_oss_url", r -> Uploads.address(server));
        server.route("POST", "photos/background/mask", r -> {
            String key = PhotoEndpoints.text(r.json(), "key");
            BufferedImage photo = image(key);
            if (photo == null) return AppServer.answer(400, "图片不存在，请重新上传");
            String maskKey = store(mask(photo));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("back_colors", AppServer.data("colors.json"));
            result.put("beauty_mask", Uploads.url(server, maskKey));
            // no beauty model here: the beautified original is the original
            result.put("beauty_original", Uploads.url(server, key));
            result.put("no_beauty_original", Uploads.url(server, key));
            result.put("mask_key", maskKey);
            return AppServer.ok("result", result);
        });
        server.route("POST", "smudge_background_idphoto", r -> {
            JsonObject request = r.json();
            BufferedImage original = image(PhotoEndpoints.text(request, "original_key"));
            BufferedImage mask = image(PhotoEndpoints.text(request, "mask_key"));
            if (original == null || mask == null) return AppServer.answer(400, "图片不存在，请重新制作");
            JsonArray urls = new JsonArray();
            for (JsonElement color : AppServer.data("colors.json").getAsJsonArray()) {
                urls.add(Uploads.url(server, store(onColor(original, mask, color.getAsJsonObject()))));
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("spec_name", "换底色");
            photo.add("url_by_color", urls);
            JsonArray px = new JsonArray();
            px.add(original.getWidth());
            px.add(original.getHeight());
            photo.add("px_size", px);
            photo.addProperty("original_key", PhotoEndpoints.text(request, "original_key"));
            return AppServer.ok("result", Map.of("serial_number", OrderEndpoints.serialNumber("change_bg", photo)));
        });
    }

    /** White where the person is, black on the background that joins the photo's edge. */
    static BufferedImage mask(BufferedImage photo) {
        int w = photo.getWidth(), h = photo.getHeight();
        long[] sum = new long[3];
        int edge = 0;
        for (int x = 0; x < w; x++) for (int y : new int[]{0, h - 1}) edge += add(sum, photo.getRGB(x, y));
        for (int y = 0; y < h; y++) for (int x : new int[]{0, w - 1}) edge += add(sum, photo.getRGB(x, y));
        int[] mean = {(int) (sum[0] / edge), (int) (sum[1] / edge), (int) (sum[2] / edge)};
        boolean[] background = new boolean[w * h];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int x = 0; x < w; x++) {
            todo.add(x);
            todo.add((h - 1) * w + x);
        }
        for (int y = 0; y < h; y++) {
            todo.add(y * w);
            todo.add(y * w + w - 1);
        }
        while (!todo.isEmpty()) {
            int i = todo.poll();
            if (background[i]) continue;
            int rgb = photo.getRGB(i % w, i / w);
            int d = Math.abs((rgb >> 16 & 0xff) - mean[0]) + Math.abs((rgb >> 8 & 0xff) - mean[1]) + Math.abs((rgb & 0xff) - mean[2]);
            if (d > TOLERANCE) continue;
            background[i] = true;
            int x = i % w, y = i / w;
            if (x > 0) todo.add(i - 1);
            if (x < w - 1) todo.add(i + 1);
            if (y > 0) todo.add(i - w);
            if (y < h - 1) todo.add(i + w);
        }
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < w * h; i++) mask.setRGB(i % w, i / w, background[i] ? 0 : 0xffffff);
        return mask;
    }

    private static int add(long[] sum, int rgb) {
        sum[0] += rgb >> 16 & 0xff;
        sum[1] += rgb >> 8 & 0xff;
        sum[2] += rgb & 0xff;
        return 1;
    }

    /**
     * The original over the colour (a vertical gradient from start_color to enc_color), weighted by
     * the mask as the app reads it: alpha times luminance (white opaque = person).
     */
    static BufferedImage onColor(BufferedImage original, BufferedImage mask, JsonObject color) {
        int w = original.getWidth(), h = original.getHeight();
        int start = color.get("start_color").getAsInt(), end = color.get("enc_color").getAsInt();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            int back = mix(end, start, h > 1 ? y * 255 / (h - 1) : 0);
            for (int x = 0; x < w; x++) {
                int m = mask.getRGB(x * mask.getWidth() / w, y * mask.getHeight() / h);
                int luminance = ((m >> 16 & 0xff) * 299 + (m >> 8 & 0xff) * 587 + (m & 0xff) * 114) / 1000;
                out.setRGB(x, y, mix(original.getRGB(x, y), back, (m >>> 24) * luminance / 255));
            }
        }
        return out;
    }

    /** a's share of weight/255 over b, channel by channel. */
    private static int mix(int a, int b, int weight) {
        int rgb = 0;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int c = ((a >> shift & 0xff) * weight + (b >> shift & 0xff) * (255 - weight)) / 255;
            rgb |= c << shift;
        }
        return rgb;
    }

    private static BufferedImage image(String key) throws Exception {
        byte[] bytes = key.isEmpty() ? null : Uploads.get(key);
        return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    private static String store(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        String key = Uploads.newKey();
        Uploads.put(key, out.toByteArray());
        return key;
    }
}
