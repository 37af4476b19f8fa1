/*
 * Declares an empty class with no fields or methods.
 */
package com.wellerex.android.dialogs;

public class MessageDialog {
}
