/*
 * Declares an empty listener interface with no methods.
 */
package com.wellerex.android.interfaces;

public interface IMessageRepresentationListener {
}
