/*
 * Contract for showing a view, either empty or filled from a given Subscription.
 */
package com.wellerex.android.modules.notifications.add.interfaces;

import com.wellerex.android.measure.entity.Subscription;

public interface IAddNotificationRepresentationHandler {
    void showView();

    void showView(Subscription subscription);
}
