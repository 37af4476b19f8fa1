/*
 * Single-method callback that is handed a Subscription when a flow finishes.
 */
package com.wellerex.android.modules.notifications.add.interfaces;

import com.wellerex.android.measure.entity.Subscription;

public interface IAddNotificationTransactionListener {
    void finishNotification(Subscription subscription);
}
