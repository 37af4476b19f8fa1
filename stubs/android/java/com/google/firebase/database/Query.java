// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import android.os.Handler;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the Firebase Realtime Database (not served): the children of a location, optionally
 * ordered by one child and filtered by its value.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private String orderBy;
    private Object equalTo;
    private Object startAt;
    private Object endAt;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.equalTo = equalTo;
        query.startAt = startAt;
        query.endAt = endAt;
        return query;
    }

    public Query orderByChild(String child) {
        Query query = copy();
        query.orderBy = child;
        return query;
    }

    /**
     * Only string values exist for equalTo, startAt and endAt here; the real Query also takes
     * numbers, booleans and a child key.
     */
    public Query equalTo(String value) {
        Query query = copy();
        query.equalTo = value;
        return query;
    }

    public Query startAt(String value) {
        Query query = copy();
        query.startAt = value;
        return query;
    }

    public Query endAt(String value) {
        Query query = copy();
        query.endAt = value;
        return query;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new Registration(this, listener));
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.deliverOnce(new Registration(this, listener, true));
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    /**
     * The data as it is now; the task is already complete.
     */
    public Task<DataSnapshot> get() {
        synchronized (database) {
            return Task.forResult(snapshot());
        }
    }

    private boolean filtered() {
        return orderBy != null || equalTo != null || startAt != null || endAt != null;
    }

    /**
     * The matching children, in the query's order.
     */
    LinkedHashMap<String, Object> children() {
        Object value = database.read(path);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object sortValue = sortValue(entry.getKey(), entry.getValue());
                if (equalTo != null && !equalTo.equals(sortValue)) continue;
                if (startAt != null && compare(sortValue, startAt) < 0) continue;
                if (endAt != null && compare(sortValue, endAt) > 0) continue;
                entries.add(new java.util.AbstractMap.SimpleEntry<>((String) entry.getKey(), entry.getValue()));
            }
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int order = Query.compare(sortValue(a.getKey(), a.getValue()), sortValue(b.getKey(), b.getValue()));
                return order != 0 ? order : a.getKey().compareTo(b.getKey());
            }
        });
        LinkedHashMap<String, Object> children = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            children.put(entry.getKey(), entry.getValue());
        }
        return children;
    }

    private Object sortValue(Object key, Object value) {
        // Without orderByChild the keys are sorted as plain strings, so "10" comes before "2"; the
        // real database puts keys that are 32-bit integers first, in number order.
        if (orderBy == null) {
            return key;
        }
        return value instanceof Map ? ((Map<?, ?>) value).get(orderBy) : null;
    }

    /**
     * Values of different types are ordered by their string forms here, while the real database
     * orders nulls, then false, then true, then numbers, then strings, then objects.
     */
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    DataSnapshot snapshot() {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        if (!filtered()) {
            return new DataSnapshot(key, database.read(path));
        }
        LinkedHashMap<String, Object> children = children();
        return new DataSnapshot(key, children.isEmpty() ? null : children);
    }

    /**
     * One listener on this query, with what it was last told.
     */
    static class Registration {
        private final Query query;
        private final ChildEventListener childListener;
        private final ValueEventListener valueListener;
        private final boolean once;
        private LinkedHashMap<String, Object> lastChildren = new LinkedHashMap<>();
        private Object lastValue;
        private boolean told;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.childListener = listener;
            this.valueListener = null;
            this.once = false;
        }

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.childListener = null;
            this.valueListener = listener;
            this.once = once;
        }

        Object listener() {
            return childListener != null ? childListener : valueListener;
        }

        void deliver(Handler handler) {
            if (valueListener != null) {
                final DataSnapshot snapshot = query.snapshot();
                if (told && Objects.equals(snapshot.value, lastValue)) {
                    return;
                }
                told = true;
                lastValue = snapshot.value;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (once || query.database.isRegistered(Registration.this)) {
                            valueListener.onDataChange(snapshot);
                        }
                    }
                });
                return;
            }
            LinkedHashMap<String, Object> current = new LinkedHashMap<>();
            String previous = null;
            for (Map.Entry<String, Object> entry : query.children().entrySet()) {
                final String key = entry.getKey();
                final DataSnapshot snapshot = new DataSnapshot(key, entry.getValue());
                current.put(key, snapshot.value);
                final String previousKey = previous;
                // A child that moves to a new place without a change of value gives no event here;
                // the real client calls onChildMoved.
                if (!lastChildren.containsKey(key)) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else if (!Objects.equals(lastChildren.get(key), snapshot.value)) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, previousKey);
                        }
                    });
                }
                previous = key;
            }
            for (Map.Entry<String, Object> entry : lastChildren.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    final DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            lastChildren = current;
        }

        private void post(Handler handler, final Runnable event) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (query.database.isRegistered(Registration.this)) {
                        event.run();
                    }
                }
            });
        }
    }
}
