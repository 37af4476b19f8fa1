/*
 * Callback contract that receives a finished Subscription and supplies an int map type.
 */
package com.wellerex.android.modules.notifications.add.interfaces;

import com.wellerex.android.measure.entity.Subscription;

public interface IAddNotificationRepresentationListener {
    void finishNotification(Subscription subscription);

    int getMapType();
}
