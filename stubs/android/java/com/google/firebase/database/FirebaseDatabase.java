// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database (not served): one in-memory tree for the process.
 * Writes are stored at once; listeners hear of them on the main looper, as with the real client.
 * Safe to use from any thread.
 */
public class FirebaseDatabase {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private long lastPushTime;
    private final int[] lastRandomChars = new int[12];

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * This body is empty, while the real call keeps the data on disk so it survives a restart.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String part : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return node;
    }

    synchronized void write(List<String> path, Object value) {
        put(path, value);
        changed();
    }

    /**
     * The values are stored together, then the listeners hear of them once.
     */
    synchronized void update(List<String> path, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(Arrays.asList(entry.getKey().split("/")));
            put(childPath, entry.getValue());
        }
        changed();
    }

    @SuppressWarnings("unchecked")
    private void put(List<String> path, Object value) {
        Object stored = normalize(value);
        if (path.isEmpty()) {
            root.clear();
            if (stored instanceof Map) {
                root.putAll((Map<String, Object>) stored);
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String part : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(part);
            if (!(next instanceof Map)) {
                if (stored == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(part, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (stored == null) {
            node.remove(last);
            // Empty parents vanish, as in the real database.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                Map<String, Object> parent = parents.get(i);
                parent.remove(path.get(i));
                node = parent;
            }
        } else {
            node.put(last, stored);
        }
    }

    /**
     * Keys made of the time and a random part, so they sort in the order they were made.
     */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        boolean sameTime = now <= lastPushTime;
        if (sameTime) {
            now = lastPushTime;
            int i = 11;
            while (i >= 0 && lastRandomChars[i] == 63) {
                lastRandomChars[i--] = 0;
            }
            lastRandomChars[Math.max(i, 0)]++;
        } else {
            for (int i = 0; i < 12; i++) {
                lastRandomChars[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] timeChars = new char[8];
        for (int i = 7; i >= 0; i--) {
            timeChars[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        StringBuilder key = new StringBuilder(new String(timeChars));
        for (int i = 0; i < 12; i++) {
            key.append(PUSH_CHARS.charAt(lastRandomChars[i]));
        }
        return key.toString();
    }

    synchronized void register(Query.Registration registration) {
        registrations.add(registration);
        registration.deliver(new Handler(Looper.getMainLooper()));
    }

    synchronized void deliverOnce(Query.Registration registration) {
        registration.deliver(new Handler(Looper.getMainLooper()));
    }

    synchronized void unregister(Object listener) {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener() == listener) {
                registrations.remove(registration);
            }
        }
    }

    synchronized boolean isRegistered(Query.Registration registration) {
        return registrations.contains(registration);
    }

    private void changed() {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.deliver(new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * Stored form: maps of non-null values, whole numbers as Long, others as Double, the server
     * timestamp filled in.
     */
    private static Object normalize(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            // The timestamp placeholder is filled in with the device clock here, while the real
            // database stores the time on its own servers.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) {
                return System.currentTimeMillis();
            }
            TreeMap<String, Object> stored = new TreeMap<>();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    stored.put(String.valueOf(entry.getKey()), child);
                }
            }
            return stored.isEmpty() ? null : stored;
        }
        if (value instanceof Collection) {
            TreeMap<String, Object> stored = new TreeMap<>();
            int index = 0;
            for (Object item : (Collection<?>) value) {
                Object child = normalize(item);
                if (child != null) {
                    stored.put(String.valueOf(index), child);
                }
                index++;
            }
            return stored.isEmpty() ? null : stored;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String || value instanceof Boolean) {
            return value;
        }
        // Any other object becomes a map through Gson, which reads its fields; the real client
        // maps public fields and getters with its own mapper.
        Gson gson = new Gson();
        return normalize(gson.fromJson(gson.toJson(value), new TypeToken<Map<String, Object>>() {}.getType()));
    }
}
