// Stand-in (stubs/) for the Firebase sign-in service (not served).
package com.google.firebase.auth;

/**
 * Stand-in for the sign-in service (Firebase Auth): the account a sign-in reached.
 */
public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
