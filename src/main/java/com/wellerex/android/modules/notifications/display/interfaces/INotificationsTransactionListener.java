/*
 * Declares no methods, so implementing it adds no behaviour to a class.
 */
package com.wellerex.android.modules.notifications.display.interfaces;

public interface INotificationsTransactionListener {
}
