package com.wellerex.android.interfaces;

/**
 * Contract to implements communicate with login firebase service
 */

public interface IFirebaseLogin {
    /**
     * Receives the uid of the signed-in user.
     */
    public void onAuthenticated(String uid);
    public void onAuthenticatedFailed();
}
