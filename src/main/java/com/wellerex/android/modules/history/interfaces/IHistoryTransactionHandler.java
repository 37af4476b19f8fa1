/*
 * Single entry point that starts the history module.
 */
package com.wellerex.android.modules.history.interfaces;

public interface IHistoryTransactionHandler {
    void startHistory();
}
