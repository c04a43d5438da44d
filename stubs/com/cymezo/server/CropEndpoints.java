// Stand-in for the app's server (see AppServer): the smart crop of an uploaded photo to a spec, and crop orders.
package com.cymezo.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * {@code image_order/contrast_origin_cut_photo} ({@code key}: the uploaded photo; {@code spec_id}, or
 * {@code custom_params} with custom_size and file_size in bytes) crops the photo to the spec's aspect
 * around the person (found as {@link ChangeBgEndpoints#mask} finds it), scales it to the spec's pixels
 * and answers its key ({@code pic_key}) and a picture of the original with the crop marked
 * ({@code contrast_url}). {@code crop_creation_order} sells a photo: the smart crop's {@code pic_key}
 * (only a serial number for the print platform when {@code need_serial_number}), or the app's own crop
 * uploaded under {@code key}; an order is unpaid and priced as "crop" in prices.json.
 */
final class CropEndpoints {

    private CropEndpoints() {
    }

    static void register(AppServer server) {
        server.route("POST", "image_order/contrast_origin_cut_photo", r -> {
            JsonObject request = r.json();
            BufferedImage photo = image(PhotoEndpoints.text(request, "key"));
            if (photo == null) return AppServer.answer(400, "图片不存在，请重新上传");
            JsonObject custom = request.has("custom_params") && request.get("custom_params").isJsonObject()
                    ? request.getAsJsonObject("custom_params") : null;
            JsonArray px = custom != null ? custom.getAsJsonArray("custom_size") : null;
            if (px == null) {
                JsonObject spec = request.has("spec_id") && !request.get("spec_id").isJsonNull()
                        ? Endpoints.spec(request.get("spec_id").getAsInt()) : null;
                if (spec == null) return AppServer.answer(400, "规格不存在");
                px = spec.getAsJsonArray("px_size");
            }
            int width = px.get(0).getAsInt(), height = px.get(1).getAsInt();
            Rectangle cut = around(ChangeBgEndpoints.mask(photo), width / (double) height);
            BufferedImage made = PhotoEndpoints.fit(photo.getSubimage(cut.x, cut.y, cut.width, cut.height), width, height);
            JsonArray fileSize = custom != null && custom.has("file_size") && custom.get("file_size").isJsonArray()
                    ? custom.getAsJsonArray("file_size") : null;
            byte[] file = ResizeEndpoints.withinSize(made, bytes(fileSize, 0, 0), bytes(fileSize, 1, Integer.MAX_VALUE));
            if (file == null) return AppServer.answer(400, "无法压缩到该文件大小，请调整后重试");
            String picKey = Uploads.newKey();
            Uploads.put(picKey, file);
            String contrast = Uploads.newKey();
            Uploads.put(contrast, png(marked(photo, cut)));
            Map<String, Object> body = AppServer.ok("pic_key", picKey);
            body.put("contrast_url", Uploads.url(server, contrast));
            return body;
        });
        server.route("POST", "crop_creation_order", r -> {
            JsonObject request = r.json();
            ServerState.User user = server.state.user(r.header("User-Key"));
            if (user == null) return AppServer.answer(401, "用户信息已失效，请重启应用");
            String key = request.has("pic_key") ? PhotoEndpoints.text(request, "pic_key") : PhotoEndpoints.text(request, "key");
            BufferedImage image = image(key);
            if (image == null) return AppServer.answer(400, "图片不存在，请重新上传");
            JsonObject spec = request.has("spec_id") && !request.get("spec_id").isJsonNull()
                    ? Endpoints.spec(request.get("spec_id").getAsInt()) : null;
            JsonObject photo = new JsonObject();
            photo.addProperty("spec_id", spec != null ? spec.get("spec_id").getAsInt() : -2);
            photo.addProperty("spec_name", request.has("spec_name") ? PhotoEndpoints.text(request, "spec_name") : "裁剪");
            JsonArray px = new JsonArray();
            px.add(image.getWidth());
            px.add(image.getHeight());
            photo.add("px_size", px);
            if (spec != null) photo.add("mm_size", spec.get("mm_size"));
            photo.addProperty("is_print", spec != null && spec.get("is_print").getAsBoolean());
            JsonArray url = new JsonArray();
            url.add(Uploads.url(server, key));
            photo.add("url", url);
            photo.addProperty("img_key", key);
            Map<String, Object> result = new LinkedHashMap<>();
            JsonElement serialOnly = request.get("need_serial_number");
            if (serialOnly != null && serialOnly.getAsBoolean()) {
                result.put("serial_number", OrderEndpoints.serialNumber("crop", photo));
            } else {
                OrderEndpoints.Order order = OrderEndpoints.newOrder(user, "crop", photo);
                result.put("order_id", order.orderId);
                result.put("fee", order.fee);
            }
            return AppServer.ok("result", result);
        });
    }

    /**
     * The largest rectangle of the aspect (width / height) inside the photo, centred across on the
     * person of the mask and with the top of the head a tenth of its height below its top edge;
     * the middle of the photo when the mask holds no person.
     */
    static Rectangle around(BufferedImage mask, double aspect) {
        int w = mask.getWidth(), h = mask.getHeight();
        int cw = Math.min(w, (int) Math.round(h * aspect)), ch = Math.min(h, (int) Math.round(w / aspect));
        int left = w, right = -1, top = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((mask.getRGB(x, y) & 0xff) > 127) {
                    if (top < 0) top = y;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (top < 0) return new Rectangle((w - cw) / 2, (h - ch) / 2, cw, ch);
        int x = Math.max(0, Math.min(w - cw, (left + right) / 2 - cw / 2));
        int y = Math.max(0, Math.min(h - ch, top - ch / 10));
        return new Rectangle(x, y, cw, ch);
    }

    /** The original with the part outside the crop dimmed and the crop framed. */
    private static BufferedImage marked(BufferedImage photo, Rectangle cut) {
        BufferedImage out = new BufferedImage(photo.getWidth(), photo.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(photo, 0, 0, null);
        g.setColor(new Color(0, 0, 0, 140));
        g.fillRect(0, 0, photo.getWidth(), cut.y);
        g.fillRect(0, cut.y + cut.height, photo.getWidth(), photo.getHeight() - cut.y - cut.height);
        g.fillRect(0, cut.y, cut.x, cut.height);
        g.fillRect(cut.x + cut.width, cut.y, photo.getWidth() - cut.x - cut.width, cut.height);
        g.setColor(Color.WHITE);
        g.drawRect(cut.x, cut.y, cut.width - 1, cut.height - 1);
        g.dispose();
        return out;
    }

    /** A file size in bytes from custom_params' file_size (strings, either null), or the default. */
    private static int bytes(JsonArray fileSize, int index, int none) {
        JsonElement e = fileSize == null || fileSize.size() <= index ? null : fileSize.get(index);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? none : Integer.parseInt(e.getAsString());
    }

    private static BufferedImage image(String key) throws Exception {
        byte[] bytes = key.isEmpty() ? null : Uploads.get(key);
        return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
    }

    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
