/*
 * Callbacks for sign-up results: a JSON response, a user id, or an error.
 */
package com.wellerex.android.modules.signup.interfaces;

import org.json.JSONObject;

public interface ISignUpInformationListener {
    void signUpResponse(JSONObject response);
    void onCreateUserError();
    void signUpResponse(String userId);
}
