/*
 * Business side of the menu. startMenu asks the injected view handler to show the menu, and logout
 * tears down the signed-in state. Logout first removes this device's push token under
 * session/uid/notificationId/gcm in Firebase Realtime Database. It then clears shared preferences,
 * renews the device UUID, clears the cached user and logs out of Facebook.
 */
package com.wellerex.android.modules.menu;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.menu.interfaces.IMenuRepresentationHandler;
import com.wellerex.android.modules.menu.interfaces.IMenuRepresentationListener;
import com.wellerex.android.modules.menu.interfaces.IMenuTransactionHandler;

public class MenuBusinessController extends BusinessAbstractController implements IMenuRepresentationListener, IMenuTransactionHandler {
    private IMenuRepresentationHandler representationHandler;

    @Override
    public void didReceivedNotification(Integer id, Object... args) {

    }

    /**
     * Must be set before startMenu is called, because startMenu dereferences it without a check.
     */
    public void setRepresentationHandler(IMenuRepresentationHandler representationHandler) {
        this.representationHandler = representationHandler;
    }

    @Override
    public void startMenu() {
        representationHandler.showView();
    }

    @Override
    public void logout() {
        String deviceGCMToken = sharedPreferenceListener.getString("gcmDeviceToken", "");
        // The token has to be read here, before removeAll below wipes preferences. With no stored
        // token, the database step is skipped entirely.
        if (!deviceGCMToken.equals("")) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Relies on a signed-in Firebase user, since getCurrentUser returns null when nobody
            // is signed in.
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            database.getReference("session")
                    .child(uid)
                    .child("notificationId")
                    .child("gcm")
                    .child(deviceGCMToken).removeValue();
        }
        // Local cleanup runs whether or not the database removal happened, and does not wait for
        // it to finish.
        sharedPreferenceListener.removeAll();
        MDevice.getInstance().renewUUID();
        MUser.getInstance().clean();
        LoginManager.getInstance().logOut();
    }
}
