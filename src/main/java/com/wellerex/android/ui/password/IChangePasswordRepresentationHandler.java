package com.wellerex.android.ui.password;

/**
 * The outcome of a password change, for the screen.
 */
public interface IChangePasswordRepresentationHandler {
    void passwordChanged();

    void wrongPassword();
}
