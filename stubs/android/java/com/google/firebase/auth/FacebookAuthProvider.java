// Stand-in (stubs/) for the Firebase sign-in service (not served).
package com.google.firebase.auth;

/**
 * Stand-in for the sign-in service (Firebase Auth): credentials from a Facebook access token.
 */
public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", null, accessToken);
    }
}
