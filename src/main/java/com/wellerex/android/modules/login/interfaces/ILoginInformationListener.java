/*
 * Declares callbacks that report login results: a JSON response, success with an email,
 * password-change steps, and separate cases for wrong password, invalid email and missing data.
 */
package com.wellerex.android.modules.login.interfaces;

import org.json.JSONObject;

public interface ILoginInformationListener {
    void loginResponse(JSONObject jsonData);
    void loginSuccess(String email);
    void changePasswordOnFirebase(String password);
    void loginUserWithNewPassword();
    void onLoginError();
    void onLoginWrongPasswordError();
    void onNoFirebaseData();

    void onWrongPassword(String message, String email);
    void onFirebaseWrongPassword();

    public void onInvalidEmailError();
}
