/*
 * Declares the display's requests: check for updates and subscriptions, delete one subscription,
 * read the list, map type or current subscription, and send the subscription to the server.
 */
package com.wellerex.android.modules.notifications.display.interfaces;

import com.wellerex.android.measure.entity.Subscription;

import java.util.LinkedList;

public interface INotificationsRepresentationListener {

    void checkForUpdates();

    void checkSubscriptions();

    void deleteItem(Subscription subscription);

    LinkedList<Subscription> getSubscriptions();

    int getMapType();

    Subscription getSubscription();

    void sendSubscriptionToServer();
}
