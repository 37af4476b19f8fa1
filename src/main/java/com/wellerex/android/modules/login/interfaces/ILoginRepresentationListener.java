/*
 * Declares what a login view can request: begin, reset a password, log in by credentials or by
 * user, or register a device.
 */
package com.wellerex.android.modules.login.interfaces;

import com.wellerex.android.models.MUser;

public interface ILoginRepresentationListener {
    void beginTransaction();
    void resetPassword();

    void login(String email, String password);
    void login(MUser user);

    void registerDevice();
}
