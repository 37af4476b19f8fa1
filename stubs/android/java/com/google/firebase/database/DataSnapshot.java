// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (not served): a copy of the data at a location.
 * Maps read back as HashMaps; getValue(Class) maps the fields by name.
 */
public class DataSnapshot {

    private static final Gson GSON = new Gson();

    private final String key;
    /**
     * A copy made when the snapshot is taken; later writes do not change it.
     */
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = copy(value);
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return copy(value);
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), type);
    }

    /**
     * This only casts the untyped copy, while the real one converts to the indicated type, so
     * nested objects here stay maps.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> type) {
        return (T) getValue();
    }

    public DataSnapshot child(String path) {
        Object current = value;
        String name = key;
        for (String part : path.split("/")) {
            name = part;
            current = current instanceof Map ? ((Map<?, ?>) current).get(part) : null;
        }
        return new DataSnapshot(name, current);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
