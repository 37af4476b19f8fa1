// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core;

/**
 * Stand-in for the wind-meter SDK (a device): the error its controllers throw.
 */
public class WellerexError extends Exception {
    public WellerexError(String message) {
        super(message);
    }
}
