/*
 * Empty class with no fields or methods; it exists only as a type.
 */
package com.wellerex.android.modules.notifications.finish;

public class FinishNotificationBusinessController {
}
