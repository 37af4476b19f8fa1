/*
 * Declares one entry point, startLogin, which begins the login flow.
 */
package com.wellerex.android.modules.login.interfaces;

public interface ILoginTransactionHandler {
    void startLogin();
}
