/*
 * Callbacks that receive a token on Facebook success or user creation, or an error.
 */
package com.wellerex.android.modules.selector.interfaces;

public interface IFacebookInformationListener {
    void facebookSuccess(String token);
    void facebookCreateUser(String token);
    void onFacebookError();
}
