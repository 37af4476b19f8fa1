/*
 * Contract to start either a flow with no input or one seeded with an existing Subscription.
 */
package com.wellerex.android.modules.notifications.add.interfaces;

import com.wellerex.android.measure.entity.Subscription;

public interface IAddNotificationTransactionHandler {
        void startAddNotification();

        void startEditNotification(Subscription subscription);
}
