/*
 * Contract for callbacks from the menu's view; its only call is a logout request.
 */
package com.wellerex.android.modules.menu.interfaces;

public interface IMenuRepresentationListener {

    void logout();

}
