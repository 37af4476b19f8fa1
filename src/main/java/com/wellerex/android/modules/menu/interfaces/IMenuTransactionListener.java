/*
 * Empty contract for listeners of the menu's transaction side; it declares no methods.
 */
package com.wellerex.android.modules.menu.interfaces;

public interface IMenuTransactionListener {

}
