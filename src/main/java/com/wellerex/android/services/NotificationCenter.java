/*
 * Maps each notification id to its listeners in a HashMap guarded by this object's lock.
 * postNotification copies the list under that lock and delivers the copy later on the main looper.
 * Delivery is therefore asynchronous, even when posting from the main thread.
 */
package com.wellerex.android.services;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In-app notifications: listeners register for an id and hear each post of it on the main thread.
 */
public class NotificationCenter {

    public interface NotificationListener {
        void didReceivedNotification(Integer id, Object... args);
    }

    private static NotificationCenter instance;

    private final HashMap<Integer, List<NotificationListener>> listeners = new HashMap<>();

    public static synchronized NotificationCenter getInstance() {
        if (instance == null) {
            instance = new NotificationCenter();
        }
        return instance;
    }

    public synchronized void addListener(Integer id, NotificationListener listener) {
        List<NotificationListener> forId = listeners.get(id);
        if (forId == null) {
            forId = new ArrayList<>();
            listeners.put(id, forId);
        }
        // A listener already registered for the id, by equals, is not added twice, so it hears
        // each post once.
        if (!forId.contains(listener)) {
            forId.add(listener);
        }
    }

    public synchronized void removeListener(Integer id, NotificationListener listener) {
        List<NotificationListener> forId = listeners.get(id);
        if (forId != null) {
            forId.remove(listener);
        }
    }

    public void postNotification(final Integer id, final Object... args) {
        final List<NotificationListener> receivers;
        synchronized (this) {
            List<NotificationListener> forId = listeners.get(id);
            // The copy lets listeners add or remove themselves during delivery, and a listener
            // removed after the post still gets that post. An id with no listeners yields an empty
            // copy.
            receivers = forId == null ? new ArrayList<NotificationListener>() : new ArrayList<>(forId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (NotificationListener listener : receivers) {
                    listener.didReceivedNotification(id, args);
                }
            }
        });
    }
}
