package com.wellerex.android.modules.summary.interfaces;

/**
 * Local storage of summaries; nothing calls it.
 */
public interface ISummaryDataBaseInformationHandler {
}
