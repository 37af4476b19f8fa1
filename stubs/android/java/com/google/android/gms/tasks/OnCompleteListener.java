// Stand-in (stubs/) for the Play services tasks API (not served).
package com.google.android.gms.tasks;

/**
 * Stand-in for the Play services tasks API (not served): told when a task completes.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
