// Stand-in (stubs/) for the Firebase sign-in service (not served).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the sign-in service (Firebase Auth): one account held in memory.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    String password;
    final String facebookToken;

    FirebaseUser(String uid, String email, String password, String facebookToken) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.facebookToken = facebookToken;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getProviders() {
        return Collections.singletonList(facebookToken != null ? "facebook.com" : "password");
    }

    /**
     * delete and updatePassword never ask for a recent sign-in. Firebase Auth can fail both with
     * FirebaseAuthRecentLoginRequiredException.
     */
    public Task<Void> delete() {
        FirebaseAuth.getInstance().remove(this);
        return Task.forResult(null);
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!credential.secret.equals(password) || !String.valueOf(email).equalsIgnoreCase(credential.id)) {
            return Task.forException(new Exception("The password is invalid"));
        }
        return Task.forResult(null);
    }

    public Task<Void> updatePassword(String newPassword) {
        if (newPassword == null || newPassword.length() < 6) {
            return Task.forException(new Exception("The password must be 6 characters long or more"));
        }
        password = newPassword;
        return Task.forResult(null);
    }
}
