/*
 * Declares calls that read the map type and the subscription, and one that sends the subscription
 * to the server.
 */
package com.wellerex.android.modules.notifications.finish.interfaces;

import com.wellerex.android.measure.entity.Subscription;

public interface IFinishNotificationRepresentationListener {

    int getMapType();

    Subscription getSubscription();

    void sendSubscriptionToServer();
}
