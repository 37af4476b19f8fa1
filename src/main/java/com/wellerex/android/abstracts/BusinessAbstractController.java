/*
 * Base for business controllers: it holds collaborators that are injected one at a time through
 * setters (Firebase service, preferences, screen generation, loading dialog, history database
 * handler, message display, Gson). It also registers each instance with NotificationCenter for
 * shared-preference notifications. Nothing is passed to the constructor, so a field stays null
 * until its setter is called.
 */
package com.wellerex.android.abstracts;

import com.google.gson.Gson;
import com.wellerex.android.dialogs.LoadingDialog;
import com.wellerex.android.interfaces.GenerateScreenListener;
import com.wellerex.android.interfaces.IFirebaseService;
import com.wellerex.android.interfaces.IMessageRepresentationListener;
import com.wellerex.android.interfaces.ISharedPreferences;
import com.wellerex.android.modules.history.interfaces.IHistoryDataBaseInformationHandler;
import com.wellerex.android.services.NotificationCenter;
import com.wellerex.android.util.Constants;

public abstract class BusinessAbstractController implements NotificationCenter.NotificationListener {

    protected IFirebaseService firebaseService;
    protected ISharedPreferences sharedPreferenceListener;
    protected GenerateScreenListener generateScreenListener;
    protected LoadingDialog loadingRepresentation;
    protected IHistoryDataBaseInformationHandler databaseHandler;
    protected IMessageRepresentationListener messageRepresentation;
    protected Gson gson;
    /**
     * Public, and also set through setIsItCurrentView, so callers can read or write it either way.
     */
    public boolean isItCurrentView;

    /**
     * Registration happens as soon as the object is built, before any setter runs, so a
     * shared-preference notification can reach an instance whose collaborators are still null.
     */
    public BusinessAbstractController() {
        NotificationCenter.getInstance().addListener(Constants.NOTIFICATION_SHARED_PREFERENCE, this);
    }

    public void setFirebaseService(IFirebaseService firebaseService) {
        this.firebaseService = firebaseService;
    }

    public void setSharedPreferenceListener(ISharedPreferences sharedPreferenceListener) {
        this.sharedPreferenceListener = sharedPreferenceListener;
    }

    public void setDatabaseHandler(IHistoryDataBaseInformationHandler databaseHandler) {
        this.databaseHandler = databaseHandler;
    }

    public void setGenerateScreenListener(GenerateScreenListener generateScreenListener) {
        this.generateScreenListener = generateScreenListener;
    }

    public void setMessageRepresentation(IMessageRepresentationListener messageRepresentation) {
        this.messageRepresentation = messageRepresentation;
    }

    public void setLoadingRepresentation(LoadingDialog loadingRepresentation) {
        this.loadingRepresentation = loadingRepresentation;
    }

    public void setIsItCurrentView(boolean isItCurrentView) {
        this.isItCurrentView = isItCurrentView;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }
}
