// Stand-in (stubs/) for Google Play services (not served).
package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (not served): told the result of a services call.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
