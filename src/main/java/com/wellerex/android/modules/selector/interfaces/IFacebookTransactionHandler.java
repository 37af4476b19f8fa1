/*
 * Single-method contract through which a Facebook login flow is started.
 */
package com.wellerex.android.modules.selector.interfaces;

public interface IFacebookTransactionHandler {
    void startLogin();
}
