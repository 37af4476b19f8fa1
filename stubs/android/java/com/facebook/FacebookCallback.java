// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): the outcome of a login.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
