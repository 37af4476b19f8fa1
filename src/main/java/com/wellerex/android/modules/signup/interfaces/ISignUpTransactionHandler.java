/*
 * Single-method contract that starts the sign-up flow by showing its view.
 */
package com.wellerex.android.modules.signup.interfaces;

public interface ISignUpTransactionHandler {
    void startSignUp();
}
