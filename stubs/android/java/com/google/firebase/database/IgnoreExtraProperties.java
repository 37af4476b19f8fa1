// Stand-in (stubs/) for the Firebase Realtime Database (not served).
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Firebase Realtime Database (not served): marks a class whose records may hold
 * keys it has no field for; the stand-in's mapping always ignores those.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
