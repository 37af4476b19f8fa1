/*
 * Callback contract through which the menu reports the entry the user chose, as a
 * MenuViewController.ViewSelected value.
 */
package com.wellerex.android.modules.menu.interfaces;

import com.wellerex.android.modules.menu.MenuViewController;

public interface IMenuOptionsHandler {
	void optionSelected(MenuViewController.ViewSelected option);
}
