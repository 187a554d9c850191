// Stand-in for Firebase Remote Config. The "server" is the JSON object in the file named by the
// system property remoteconfig.file (no property: a fetch succeeds with no values). Fetched values
// become current on activation; a key without one falls back to the app's default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /**
     * The cache expiration is ignored and the file is read at once on every call; the real fetch
     * is asynchronous and honours it.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        String file = System.getProperty("remoteconfig.file");
        Map<String, String> values = new HashMap<>();
        if (file != null) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    values.put(key, String.valueOf(json.get(key)));
                }
            } catch (IOException | JSONException e) {
                return new Task<>(false);
            }
        }
        fetched = values;
        return new Task<>(true);
    }

    /** Returns false when there is no fetch that is not yet active. */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(value(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        // Here only "true" in any letter case gives true; the real getBoolean also accepts values
        // such as "1", "yes" and "on".
        return Boolean.parseBoolean(value(key).trim());
    }

    public String getString(String key) {
        return value(key);
    }

    private synchronized String value(String key) {
        String value = active.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }
}
