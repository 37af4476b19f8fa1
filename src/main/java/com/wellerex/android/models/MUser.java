/*
 * Process-wide holder of the signed-in person: credentials, names, Facebook token data and two
 * login flags. Login code fills it through the setters. isUserLogged answers from either the flag
 * or the token, and clean drops everything by swapping in a fresh instance.
 */
package com.wellerex.android.models;

import java.util.Date;

/**
 * The person using the app in this process: filled by a login, or restored from the stored
 * session when the main screen starts.
 */
public class MUser {

    /**
     * Created lazily, and replaced as a whole by clean rather than reset field by field.
     */
    private static MUser instance;

    private String authToken;
    private String email;
    private String firstName;
    private String lastName;
    private String clientPassword;
    private String action;
    private String facebookId;
    private String facebookAccessToken;
    private Date facebookAccessTokenExp;
    private Date facebookAccessTokenExpCheck;
    private boolean verified;
    private boolean loggedIn;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized MUser getInstance() {
        if (instance == null) {
            instance = new MUser();
        }
        return instance;
    }

    /**
     * Signed in here, or a stored session was restored into authToken.
     */
    public boolean isUserLogged() {
        // True when setLoggedIn(true) was called or any non-empty auth token is held, so a
        // restored token alone counts as logged in even while loggedIn is false.
        return loggedIn || (authToken != null && !authToken.isEmpty());
    }

    /**
     * Forgets everything known about the user.
     */
    public void clean() {
        // Only the static reference changes. A caller that kept the old object from getInstance
        // still sees the old credentials, so fetch the instance again after cleaning.
        instance = new MUser();
    }

    public String getAuthToken() { return authToken; }
    public void setAuthToken(String authToken) { this.authToken = authToken; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getClientPassword() { return clientPassword; }
    public void setClientPassword(String clientPassword) { this.clientPassword = clientPassword; }
    public String getAction() { return action; }
    public void setAction(String action) { this.action = action; }
    public void setFacebookId(String facebookId) { this.facebookId = facebookId; }
    public String getFacebookAccessToken() { return facebookAccessToken; }
    public void setFacebookAccessToken(String facebookAccessToken) { this.facebookAccessToken = facebookAccessToken; }
    public void setFacebookAccessTokenExp(Date facebookAccessTokenExp) { this.facebookAccessTokenExp = facebookAccessTokenExp; }
    public void setFacebookAccessTokenExpCheck(Date date) { this.facebookAccessTokenExpCheck = date; }
    public void setVerified(boolean verified) { this.verified = verified; }
    public void setLoggedIn(boolean loggedIn) { this.loggedIn = loggedIn; }
}
