// Stand-in (stubs/) for Google Play services (not served).
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served): the result of a services call.
 */
public interface Result {
    Status getStatus();
}
