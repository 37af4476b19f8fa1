package com.wellerex.android.util;

import java.util.HashMap;

/**
 * Counts what the user does on a screen while it is shown, and for how long.
 */
public class UserTrackingObject {

    private final HashMap<String, Integer> counts = new HashMap<>();
    private long startTime;
    private long duration;

    public void start() {
        startTime = System.currentTimeMillis();
        counts.clear();
    }

    public void end() {
        duration = System.currentTimeMillis() - startTime;
    }

    public void increaseProperty(String property) {
        Integer count = counts.get(property);
        counts.put(property, count == null ? 1 : count + 1);
    }

    /**
     * The duration in seconds and each counted property.
     */
    public HashMap<String, Object> getProperties() {
        HashMap<String, Object> properties = new HashMap<String, Object>(counts);
        properties.put("duration", duration / 1000);
        return properties;
    }
}
