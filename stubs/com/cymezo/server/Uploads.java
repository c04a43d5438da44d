// Stand-in for the app's server (see AppServer): file uploads, PUT to an address it hands out and read back by GET.
package com.cymezo.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The upload store of {@link AppServer}, for every job that uploads a file: a route that hands out
 * upload addresses calls {@link #newKey()} and {@link #url}; the app PUTs the bytes there, and the
 * same address serves them back.
 */
public final class Uploads {

    private static final Map<String, byte[]> FILES = new LinkedHashMap<>();

    private Uploads() {
    }

    static void register(AppServer server) {
        server.route("PUT", "uploads/{key}", r -> {
            synchronized (FILES) {
                FILES.put(r.path.get("key"), r.body);
            }
            return AppServer.answer(200, null);
        });
        server.route("GET", "uploads/{key}", r -> {
            byte[] bytes = get(r.path.get("key"));
            return bytes != null ? bytes : AppServer.answer(404, "文件不存在");
        });
    }

    /** A fresh key for one upload. */
    static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The answer of a route that hands out an upload address: code 200, key and url. */
    static Map<String, Object> address(AppServer server) {
        String key = newKey();
        Map<String, Object> body = AppServer.ok("key", key);
        body.put("url", url(server, key));
        return body;
    }

    /** The address the app PUTs the file of this key to (and reads it back from). */
    static String url(AppServer server, String key) {
        return server.baseUrl() + "uploads/" + key;
    }

    /** Stores a file that the server made itself under the key. */
    static void put(String key, byte[] bytes) {
        synchronized (FILES) {
            FILES.put(key, bytes);
        }
    }

    /** The bytes uploaded under the key, or null while nothing is there. */
    public static byte[] get(String key) {
        synchronized (FILES) {
            return FILES.get(key);
        }
    }
}
