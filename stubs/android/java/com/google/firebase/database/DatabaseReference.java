// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (not served): a location in the in-memory tree.
 * Writes are stored at once and their tasks are already complete.
 */
public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    public DatabaseReference child(String childPath) {
        List<String> childParts = new ArrayList<>(path);
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) {
                childParts.add(part);
            }
        }
        return new DatabaseReference(database, childParts);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        return Task.forResult(null);
    }

    /**
     * The priority only orders children in the real database; the stand-in orders by key.
     */
    public Task<Void> setValue(Object value, Object priority) {
        return setValue(value);
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value, null, listener);
    }

    public void setValue(Object value, Object priority, CompletionListener listener) {
        setValue(value);
        if (listener != null) {
            // The listener is called at once on the calling thread, unlike the real client, which
            // calls it later on the main thread.
            listener.onComplete(null, this);
        }
    }

    public Task<Void> updateChildren(Map<String, Object> values) {
        database.update(path, values);
        return Task.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    @Override
    public String toString() {
        return "/" + String.join("/", path);
    }
}
