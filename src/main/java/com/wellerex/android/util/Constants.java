package com.wellerex.android.util;

/**
 * Notification ids for the NotificationCenter and request codes shared between screens.
 */
public class Constants {
    public static final Integer NOTIFICATION_SHARED_PREFERENCE = 1;
    public static final Integer REGISTER_FOR_NOTIFICATIONS = 2;
    public static final int REQUEST_CHECK_SETTINGS = 1001;
}
