// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): a failure of the SDK.
 */
public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
