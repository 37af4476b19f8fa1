// Stand-in (stubs/) for the Firebase sign-in service (not served).
package com.google.firebase.auth;

/**
 * Stand-in for the sign-in service (Firebase Auth): what an account proves itself with.
 */
public class AuthCredential {

    final String provider;
    final String id;
    final String secret;

    AuthCredential(String provider, String id, String secret) {
        this.provider = provider;
        this.id = id;
        this.secret = secret;
    }
}
