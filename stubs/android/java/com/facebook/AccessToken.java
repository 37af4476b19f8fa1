// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): the token a login gave.
 */
public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
