// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database (not served): names a generic type to read a value
 * as; the stand-in hands back the plain value.
 */
public abstract class GenericTypeIndicator<T> {
}
