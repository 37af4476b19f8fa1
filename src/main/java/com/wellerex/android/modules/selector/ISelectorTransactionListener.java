/*
 * Declares one callback, moveToFeedBack, which takes no arguments.
 */
package com.wellerex.android.modules.selector;

public interface ISelectorTransactionListener {

    void moveToFeedBack();
}
