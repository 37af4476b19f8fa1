/*
 * Contract through which a sign-up attempt for a given user is requested.
 */
package com.wellerex.android.modules.signup.interfaces;

import com.wellerex.android.models.MUser;

public interface ISignUpInformationHandler {
    void trySignUp(MUser mUser);
}
