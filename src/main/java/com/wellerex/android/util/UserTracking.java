package com.wellerex.android.util;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics client. No analytics service is named, so it keeps the user id, the user
 * properties and the event counts here and logs each event.
 */
public class UserTracking {

    private static final String TAG = "UserTracking";
    private static UserTracking instance;

    private String userId;
    private final HashMap<String, Object> userProperties = new HashMap<>();
    private final HashMap<String, Integer> eventCounts = new HashMap<>();

    public static synchronized UserTracking getInstance() {
        if (instance == null) {
            instance = new UserTracking();
        }
        return instance;
    }

    public void identifyUser(String userId) {
        this.userId = userId;
    }

    public void track(String event) {
        track(event, new HashMap<String, Object>());
    }

    public synchronized void track(String event, Map<String, Object> properties) {
        Integer count = eventCounts.get(event);
        eventCounts.put(event, count == null ? 1 : count + 1);
        Log.i(TAG, event + " " + properties);
    }

    public synchronized void updateUserProperty(String property, Object value) {
        userProperties.put(property, value);
    }

    /**
     * Adds to a counting property; a missing value adds nothing.
     */
    public synchronized void addValueUserProperty(String property, Integer value) {
        Object current = userProperties.get(property);
        int total = (current instanceof Integer ? (Integer) current : 0) + (value == null ? 0 : value);
        userProperties.put(property, total);
    }
}
