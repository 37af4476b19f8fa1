/*
 * Declares one call that asks for markets by a numeric time value.
 */
package com.wellerex.android.modules.notifications.display.interfaces;

public interface INotificationsInformationHandler {

    void getMarketsByTime(long time);
}
