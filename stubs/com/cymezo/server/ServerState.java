// Stand-in for the app's server (see AppServer): the state it keeps, users and their keys.
package com.cymezo.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** What the server stand-in keeps between requests. */
public final class ServerState {

    /** One user of the app, anonymous until a phone number is bound. */
    public static final class User {
        public final String userId;
        public final String userKey;
        public String phone;
        public String nickname;
        public int balance;

        User(String userId, String userKey) {
            this.userId = userId;
            this.userKey = userKey;
        }

        public boolean bound() {
            return phone != null;
        }
    }

    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final Map<String, User> usersByKey = new LinkedHashMap<>();

    /** A new anonymous user with a fresh key. */
    public synchronized User newUser() {
        User user = new User(String.valueOf(nextUserId.getAndIncrement()), UUID.randomUUID().toString().replace("-", ""));
        user.nickname = "用户" + user.userId;
        usersByKey.put(user.userKey, user);
        return user;
    }

    /** The user of a key, or null for an unknown or missing key. */
    public synchronized User user(String userKey) {
        return userKey == null ? null : usersByKey.get(userKey);
    }
}
