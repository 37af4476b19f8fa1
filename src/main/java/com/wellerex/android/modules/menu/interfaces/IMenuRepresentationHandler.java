/*
 * Contract for the menu's view side, with a single call asking it to display itself.
 */
package com.wellerex.android.modules.menu.interfaces;

public interface IMenuRepresentationHandler {

    void showView();

}
