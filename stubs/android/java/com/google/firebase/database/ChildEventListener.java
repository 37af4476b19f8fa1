// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (not served): told of each child added, changed or
 * removed at a location.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
