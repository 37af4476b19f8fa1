/*
 * Declares one call that finishes a notification for the given subscription.
 */
package com.wellerex.android.modules.notifications.finish.interfaces;

import com.wellerex.android.measure.entity.Subscription;

public interface IFinishNotificationTransactionHandler {

    void finishNotification(Subscription subscription);
}
