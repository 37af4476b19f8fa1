// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (not served): why an operation failed.
 */
public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(e.getMessage());
    }

    public String getMessage() {
        return message;
    }
}
