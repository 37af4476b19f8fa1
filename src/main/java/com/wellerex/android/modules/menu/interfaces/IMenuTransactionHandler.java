/*
 * Contract for starting the menu flow through a single startMenu call.
 */
package com.wellerex.android.modules.menu.interfaces;

public interface IMenuTransactionHandler {

    void startMenu();

}
