// Stand-in (stubs/) for the Firebase sign-in service (not served).
package com.google.firebase.auth;

/**
 * Stand-in for the sign-in service (Firebase Auth): credentials from an e-mail and password.
 */
public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential("password", email, password);
    }
}
