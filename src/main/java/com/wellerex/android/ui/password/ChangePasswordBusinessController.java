package com.wellerex.android.ui.password;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Re-authenticates the signed-in account with the current password, then sets the new one.
 */
public class ChangePasswordBusinessController implements IChangePasswordInformationListener {

    private IChangePasswordRepresentationHandler iChangePasswordRepresentationHandler;

    public void setiChangePasswordRepresentationHandler(IChangePasswordRepresentationHandler handler) {
        this.iChangePasswordRepresentationHandler = handler;
    }

    @Override
    public void changePassword(String currentPassword, final String newPassword) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            iChangePasswordRepresentationHandler.wrongPassword();
            return;
        }
        user.reauthenticate(EmailAuthProvider.getCredential(user.getEmail(), currentPassword))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            iChangePasswordRepresentationHandler.wrongPassword();
                            return;
                        }
                        user.updatePassword(newPassword).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    iChangePasswordRepresentationHandler.passwordChanged();
                                } else {
                                    iChangePasswordRepresentationHandler.wrongPassword();
                                }
                            }
                        });
                    }
                });
    }
}
