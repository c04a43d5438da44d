// Stand-in for the app's server (see AppServer): a photo's file size changed (JPEG re-encoded to the asked range) and ordered.
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * {@code modify_file_order} ({@code list}: the smallest and largest file size in bytes, either
 * null; {@code key}: the uploaded photo) re-encodes the photo as a JPEG within that range and
 * registers it under a serial number of {@link OrderEndpoints}; {@code image_order} makes the
 * unpaid order of that serial number.
 */
final class ResizeEndpoints {

    private ResizeEndpoints() {
    }

    static void register(AppServer server) {
        server.route("POST", "modify_file_order", r -> {
            JsonObject request = r.json();
            String key = PhotoEndpoints.text(request, "key");
            byte[] uploaded = key.isEmpty() ? null : Uploads.get(key);
            BufferedImage photo = uploaded == null ? null : ImageIO.read(new ByteArrayInputStream(uploaded));
            if (photo == null) return AppServer.answer(400, "图片不存在，请重新上传");
            JsonArray list = request.getAsJsonArray("list");
            int min = bound(list, 0, 0), max = bound(list, 1, Integer.MAX_VALUE);
            byte[] file = withinSize(photo, min, max);
            if (file == null) return AppServer.answer(400, "无法压缩到该文件大小，请调整后重试");
            String made = Uploads.newKey();
            Uploads.put(made, file);
            JsonObject order = new JsonObject();
            order.addProperty("spec_name", "修改文件大小");
            JsonArray urls = new JsonArray();
            urls.add(Uploads.url(server, made));
            order.add("url", urls);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("serial_number", OrderEndpoints.serialNumber("resize", order));
            result.put("file_bytes", file.length);
            return AppServer.ok("result", result);
        });
        server.route("POST", "image_order", r -> {
            ServerState.User user = server.state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            JsonObject photo = OrderEndpoints.photo(PhotoEndpoints.text(r.json(), "serial_number"));
            if (photo == null) return AppServer.answer(400, "照片信息已失效，请重新制作");
            OrderEndpoints.Order order = OrderEndpoints.newOrder(user, "resize", photo);
            Map<String, Object> body = AppServer.ok("order_id", order.orderId);
            body.put("pay_fee", order.fee);
            return body;
        });
    }

    private static int bound(JsonArray list, int index, int none) {
        JsonElement e = list == null || list.size() <= index ? null : list.get(index);
        return e == null || e.isJsonNull() ? none : e.getAsInt();
    }

    /**
     * The photo as a JPEG of min..max bytes: the best quality that stays under max, then, while it
     * is under min, the photo enlarged; null when neither reaches the range.
     */
    static byte[] withinSize(BufferedImage photo, int min, int max) throws Exception {
        BufferedImage image = photo;
        for (int step = 0; step < 8; step++) {
            byte[] best = null;
            for (int q = 100; q >= 5 && best == null; q -= 5) {
                byte[] jpeg = jpeg(image, q / 100f);
                if (jpeg.length <= max) best = jpeg;
            }
            if (best == null) {
                image = scaled(image, 0.7);
            } else if (best.length < min) {
                image = scaled(image, Math.min(2, Math.sqrt(min / (double) best.length) * 1.1));
            } else {
                return best;
            }
        }
        return null;
    }

    private static BufferedImage scaled(BufferedImage image, double factor) {
        int w = Math.max(1, (int) (image.getWidth() * factor)), h = Math.max(1, (int) (image.getHeight() * factor));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    private static byte[] jpeg(BufferedImage image, float quality) throws Exception {
        BufferedImage rgb = image;
        if (image.getType() != BufferedImage.TYPE_INT_RGB) {
            rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(image, 0, 0, null);
            g.dispose();
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }
}
