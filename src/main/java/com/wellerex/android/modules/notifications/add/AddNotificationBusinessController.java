/*
 * Sits between the add-notification view and its transaction listener. Start calls ask the view to
 * show itself, either empty or filled with an existing subscription. A finished subscription
 * coming back from the view is passed on to the transaction listener. It also tells the view which
 * map type to use, based on a stored preference. All three collaborators are injected by setters
 * and must be set before the calls that use them.
 */
package com.wellerex.android.modules.notifications.add;

import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.interfaces.ISharedPreferences;
import com.wellerex.android.measure.entity.Subscription;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationRepresentationHandler;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationRepresentationListener;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationTransactionHandler;
import com.wellerex.android.modules.notifications.add.interfaces.IAddNotificationTransactionListener;

public class AddNotificationBusinessController extends BusinessAbstractController implements IAddNotificationRepresentationListener, IAddNotificationTransactionHandler {

    private IAddNotificationTransactionListener transactionListener;
    private IAddNotificationRepresentationHandler representationHandler;
    private ISharedPreferences sharedPreferences;

    public void setTransactionListener(IAddNotificationTransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    public void setRepresentationHandler(IAddNotificationRepresentationHandler representationHandler) {
        this.representationHandler = representationHandler;
    }

    public void setSharedPreferences(ISharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    public void startAddNotification() {
        representationHandler.showView();
    }

    @Override
    public void startEditNotification(Subscription subscription) {
        representationHandler.showView(subscription);
    }

    @Override
    public void didReceivedNotification(Integer type, Object... data) {

    }

    @Override
    public int getMapType() {
        int type;
        // A missing "mapType" entry counts as "Satellite" and gives 4; any other stored string
        // gives 3. The view compares this result with the map's current type and passes it to
        // GoogleMap.setMapType.
        if (sharedPreferences.getString("mapType", "Satellite").equals("Satellite")) {
            type = 4;
        } else {
            type = 3;
        }
        return type;
    }

    @Override
    public void finishNotification(Subscription subscription) {
        transactionListener.finishNotification(subscription);
    }
}
