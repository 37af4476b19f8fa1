package com.wellerex.android.interfaces;

/**
 * Contract that gathering the methods to communicate with main information service
 */

public interface IInformationService {
}
