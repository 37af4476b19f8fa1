// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): a successful login.
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
