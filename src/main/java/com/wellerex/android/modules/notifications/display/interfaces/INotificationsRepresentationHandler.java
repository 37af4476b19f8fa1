/*
 * Declares four view callbacks: show the view, accept the server's subscription list, remove a
 * marker by key, and refresh the subscription.
 */
package com.wellerex.android.modules.notifications.display.interfaces;

import com.wellerex.android.measure.entity.Subscription;

import java.util.LinkedList;

public interface INotificationsRepresentationHandler {

    void showView();

    void informationFromServer(LinkedList<Subscription> subscriptions);

    void removeMarker(String key);

    void updateSubscription();
}
