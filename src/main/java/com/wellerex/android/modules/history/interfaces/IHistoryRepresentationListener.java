/*
 * Actions raised from the history view: share, delete or view a session, and ask for updates;
 * viewItem also carries a clear flag.
 */
package com.wellerex.android.modules.history.interfaces;

import com.wellerex.android.measure.entity.MeasurementSession;

public interface IHistoryRepresentationListener {
    public void shareItem(MeasurementSession data);
    public void checkForUpdates();
    public void deleteItem(MeasurementSession measurementSession);
    public void viewItem(MeasurementSession measurementSession, boolean clear);
}
