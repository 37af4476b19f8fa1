/*
 * Declares what the login screen can be told to do: show itself, report each kind of error, or
 * finish.
 */
package com.wellerex.android.modules.login.interfaces;

public interface ILoginRepresentationHandler {
    void showView();
    void errorInformation();
    void errorWrongPassword();
    void errorFirebaseWrongPassword();
    void errorEmptyDataOnFirebase();
    void invalidEmail();
    void finish();
}
