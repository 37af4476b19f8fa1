// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Firebase Realtime Database (not served): placeholders the database fills in
 * when it stores a write.
 */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
