/*
 * Declares one request to reset the password of a given user.
 */
package com.wellerex.android.modules.password.interfaces;

import com.wellerex.android.models.MUser;

public interface IPasswordRepresentationListener {

    void resetPassword(MUser user);
}
