// Stand-in (stubs/) for the crash-reporting client (not served).
package com.crashlytics.android;

/**
 * Stand-in for the crash-reporting client, which is not served: it keeps the identity the app
 * gives it and reports nothing anywhere.
 */
public class Crashlytics {

    private static String userIdentifier;
    private static String userEmail;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }
}
