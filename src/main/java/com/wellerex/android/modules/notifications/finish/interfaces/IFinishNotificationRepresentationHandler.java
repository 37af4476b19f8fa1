/*
 * Declares one callback that shows a view for a given subscription.
 */
package com.wellerex.android.modules.notifications.finish.interfaces;

import com.wellerex.android.measure.entity.Subscription;

public interface IFinishNotificationRepresentationHandler {

    void showView(Subscription subscription);
}
