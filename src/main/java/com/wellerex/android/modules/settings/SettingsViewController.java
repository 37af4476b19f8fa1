/*
 * Declares a settings controller class that has no fields or methods.
 */
package com.wellerex.android.modules.settings;

public class SettingsViewController {
}
