// Stand-in (stubs/) for the Firebase sign-in service (not served).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the sign-in service (Firebase Auth): accounts kept in memory for the process.
 * Results come back as tasks whose listeners run on the main looper.
 */
public class FirebaseAuth {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> accounts = new LinkedHashMap<>();
    private final List<String> passwordResetsSent = new ArrayList<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || !EMAIL.matcher(email).matches()) {
            return Task.forException(new Exception("The email address is badly formatted"));
        }
        if (password == null || password.length() < 6) {
            return Task.forException(new Exception("The password must be 6 characters long or more"));
        }
        if (findByEmail(email) != null) {
            return Task.forException(new Exception("The email address is already in use"));
        }
        FirebaseUser user = new FirebaseUser(newUid(), email, password, null);
        accounts.put(user.getUid(), user);
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    /**
     * A null or empty email or password gives a failed task here. Firebase Auth throws
     * IllegalArgumentException for those instead.
     */
    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            return Task.forException(new Exception("There is no user record for this email"));
        }
        if (!user.password.equals(password)) {
            return Task.forException(new Exception("The password is invalid"));
        }
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    /**
     * A Facebook token signs in the account made for it, made on its first sign-in.
     */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.secret == null || credential.secret.isEmpty()) {
            return Task.forException(new Exception("The supplied auth credential is malformed"));
        }
        FirebaseUser user = null;
        for (FirebaseUser account : accounts.values()) {
            // Any credential is matched only as a Facebook token, so an e-mail credential's
            // password is compared with tokens and, if none matches, becomes a new account's
            // token. Firebase Auth signs an e-mail credential in to that address's account.
            if (credential.secret.equals(account.facebookToken)) {
                user = account;
            }
        }
        if (user == null) {
            user = new FirebaseUser(newUid(), null, null, credential.secret);
            accounts.put(user.getUid(), user);
        }
        currentUser = user;
        return Task.forResult(new AuthResult(user));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (findByEmail(email) == null) {
            return Task.forException(new Exception("There is no user record for this email"));
        }
        // Nothing is mailed; the address is only recorded for getPasswordResetsSent.
        passwordResetsSent.add(email);
        return Task.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * The addresses a reset mail was sent to, oldest first.
     */
    public synchronized List<String> getPasswordResetsSent() {
        return new ArrayList<>(passwordResetsSent);
    }

    synchronized void remove(FirebaseUser user) {
        accounts.remove(user.getUid());
        if (currentUser == user) {
            currentUser = null;
        }
    }

    private FirebaseUser findByEmail(String email) {
        for (FirebaseUser account : accounts.values()) {
            if (account.getEmail() != null && account.getEmail().equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }
}
