/*
 * Handles password resets by having Firebase Authentication send a reset email to the address held
 * in the given user. The call starts asynchronously, and this method returns before it finishes
 * without passing a result back.
 */
package com.wellerex.android.modules.password;

import com.google.firebase.auth.FirebaseAuth;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.password.interfaces.IPasswordRepresentationListener;

public class PasswordBusinessController extends BusinessAbstractController implements IPasswordRepresentationListener {

    @Override
    public void didReceivedNotification(Integer type, Object... args) {}

    @Override
    public void resetPassword(MUser user) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.sendPasswordResetEmail(user.getEmail());
    }
}
