package com.wellerex.android.interfaces;

/**
 * Contract that gathering the methods to communicate with main firebase service
 */

public interface IFirebaseService {
}
