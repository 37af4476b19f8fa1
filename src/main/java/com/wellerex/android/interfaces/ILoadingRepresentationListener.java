package com.wellerex.android.interfaces;

/**
 * Contract that support the object to manage a view that represent a loading view representation
 */

public interface ILoadingRepresentationListener {
}
