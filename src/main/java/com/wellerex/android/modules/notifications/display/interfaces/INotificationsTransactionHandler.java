/*
 * Declares one call, startNotifications, which takes no arguments and returns nothing.
 */
package com.wellerex.android.modules.notifications.display.interfaces;

public interface INotificationsTransactionHandler {

    void startNotifications();
}
