/*
 * Connects the measurement screen to the summary step. Calls arrive through the listener methods
 * and go out to objects given through the setters. Starting a measurement asks the view handler to
 * show itself. A request for a screen passes the session to a screen generator. Saving a session
 * hands it to the summary handler.
 */
package com.wellerex.android.modules.measurement;

import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementRepresentationHandler;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementRepresentationListener;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementTransactionHandler;
import com.wellerex.android.modules.measurement.interfaces.IMeasurementTransactionListener;
import com.wellerex.android.modules.summary.interfaces.ISummaryTransactionHandler;

public class MeasurementBusinessController extends BusinessAbstractController implements IMeasurementRepresentationListener, IMeasurementTransactionListener, IMeasurementTransactionHandler{


    /**
     * Must be set before startMeasurement runs, or that call throws a NullPointerException.
     */
    private IMeasurementRepresentationHandler representationHandler;
    private IMeasurementTransactionListener transactionListener;
    /**
     * Must be set before saveCurrentSession runs, or that call throws a NullPointerException.
     */
    private ISummaryTransactionHandler summaryController;

    /**
     * Leaves every collaborator null, so the setters must run before any listener method is
     * called.
     */
    public MeasurementBusinessController(){}

    //Getters&Setters
    public void setSummaryController(ISummaryTransactionHandler summaryController){
        this.summaryController=summaryController;
    }

    public void setRepresentationHandler(IMeasurementRepresentationHandler representationHandler){
        this.representationHandler=representationHandler;
    }

    public void setTransactionListener(IMeasurementTransactionListener transactionListener){
        this.transactionListener=transactionListener;
    }

    //Representation Listener
    @Override
    public void startMeasurement() {
        representationHandler.showView();
    }

    @Override
    public void getScreenFromMeasurement(MeasurementSession measurementSession){
        // generateScreenListener is not declared in this class.
        generateScreenListener.generateScreen(measurementSession);
    }

    //Transaction Listener
    @Override
    public void saveCurrentSession(MeasurementSession session, boolean hasConnection) {

        // The third argument is always true here, while the connection flag is passed through
        // unchanged.
        summaryController.startSummary(session,hasConnection,true);

    }

    @Override
    public void didReceivedNotification(Integer id, Object... args) {
        // No notifications are handled by this controller
    }

    //Transaction Handler(Controller - Transaction)
    @Override
    public void moveToSummary(MeasurementSession session, boolean hasConnection, boolean modal) {
        // Intentionally does nothing
    }
}
