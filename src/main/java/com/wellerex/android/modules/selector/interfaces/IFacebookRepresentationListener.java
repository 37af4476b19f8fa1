/*
 * Callbacks to begin the next step, log in a given user, or register the device.
 */
package com.wellerex.android.modules.selector.interfaces;

import com.wellerex.android.models.MUser;

public interface IFacebookRepresentationListener {
    void beginTransaction();
    void login(MUser user);
    void registerDevice();
}
