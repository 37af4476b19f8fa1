/*
 * Empty class: it declares no fields, constructors or methods.
 */
package com.wellerex.android.modules.notifications.display;

public class DisplayNotificationsBusinessController {
}
