/*
 * Declares one callback with no arguments, moveToFeedBack.
 */
package com.wellerex.android.modules.login.interfaces;

public interface ILoginTransactionListener {
    void moveToFeedBack();
}
