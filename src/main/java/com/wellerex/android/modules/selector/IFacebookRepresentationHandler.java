/*
 * Declares callbacks to show the view, finish, or report an error.
 */
package com.wellerex.android.modules.selector;

public interface IFacebookRepresentationHandler {

    void showView();

    void finish();

    void errorInformation();
}
