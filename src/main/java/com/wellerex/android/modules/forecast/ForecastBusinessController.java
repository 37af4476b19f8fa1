/*
 * Business side of the forecast screen. startForecast forwards to the representation handler's
 * showView, and every notification is received and ignored. setRepresentationHandler must run
 * before startForecast, because the handler field starts out null.
 */
package com.wellerex.android.modules.forecast;

import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.modules.forecast.interfaces.IForecastRepresentationHandler;
import com.wellerex.android.modules.forecast.interfaces.IForecastRepresentationListener;
import com.wellerex.android.modules.forecast.interfaces.IForecastTransactionHandler;

public class ForecastBusinessController extends BusinessAbstractController implements IForecastTransactionHandler, IForecastRepresentationListener {

    private IForecastRepresentationHandler representationHandler;


    public void setRepresentationHandler(IForecastRepresentationHandler representationHandler) {

        this.representationHandler = representationHandler;
    }

    @Override
    public void startForecast() {

        representationHandler.showView();
    }

    @Override
    public void didReceivedNotification(Integer notificationType, Object... args) {

    }
}
