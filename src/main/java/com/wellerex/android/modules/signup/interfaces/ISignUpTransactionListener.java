/*
 * Callback through which the sign-up flow hands off to the feedback step.
 */
package com.wellerex.android.modules.signup.interfaces;

public interface ISignUpTransactionListener {
    void moveToFeedBack();
}
