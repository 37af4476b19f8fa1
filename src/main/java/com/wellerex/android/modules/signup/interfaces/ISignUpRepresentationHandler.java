/*
 * Contract for the sign-up view: show it, close it, or flag wrong input.
 */
package com.wellerex.android.modules.signup.interfaces;

public interface ISignUpRepresentationHandler {
    void showView();
    void finishView();
    void wrongInformation();
}
