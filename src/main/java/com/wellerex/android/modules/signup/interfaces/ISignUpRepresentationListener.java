/*
 * Actions the sign-up view can request: sign up with or without a Facebook token, continue, or
 * reset the password.
 */
package com.wellerex.android.modules.signup.interfaces;

import com.wellerex.android.models.MUser;

public interface ISignUpRepresentationListener {
    void signUp(MUser mUser);
    void signUp(MUser mUser, String facebookToken);
    void beginTransaction();
    void resetPassword();
}
