// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (not served): told the value at a location.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
