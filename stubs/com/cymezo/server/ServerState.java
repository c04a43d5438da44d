// Stand-in for the app's server (see AppServer): the state it keeps, users and their keys.
package com.cymezo.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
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

    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> credentials = new LinkedHashMap<>();

    /** The user a phone number is bound to, or null. */
    public synchronized User userByPhone(String phone) {
        for (User user : usersByKey.values()) {
            if (phone.equals(user.phone)) return user;
        }
        return null;
    }

    /** A new SMS code for the phone number, replacing the one sent before. */
    synchronized String sendSmsCode(String phone) {
        String code = String.format("%04d", new Random().nextInt(10_000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The SMS code last sent to a phone number (what the user reads on the phone), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Whether the code is the one sent to the phone; a matching code is used up. */
    synchronized boolean checkSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** A one-time credential that lets the holder bind the phone number to its own account. */
    synchronized String credentialFor(String phone) {
        String credential = UUID.randomUUID().toString();
        credentials.put(credential, phone);
        return credential;
    }

    /** The phone number of a credential, used up; null when unknown. */
    synchronized String redeem(String credential) {
        return credential == null ? null : credentials.remove(credential);
    }

    /** Removes the user (the account is cancelled); its key is unknown from now on. */
    synchronized void remove(User user) {
        usersByKey.remove(user.userKey);
    }
}
