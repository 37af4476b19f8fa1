/*
 * Shows a full-screen prompt with log-in and sign-up buttons and relays the user's choice to an
 * ILoggedInCallback, reporting a cancel as a skip.
 */
package com.wellerex.android.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;

/**
 * Dialog that inform the user that is necessary make a login to use all wellerex features
 */

public class NoLoggedInDialog extends MasterDialog {

    /**
     * Must be set before the dialog is shown; every handler calls it without a null check.
     */
    private ILoggedInCallback callback;

    public void setCallback(ILoggedInCallback callback) {
        this.callback = callback;
    }

    public NoLoggedInDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View init() {

        view = WellerexApplication.mainLayoutInflater.inflate(R.layout.fragment_selector, null);
        view.findViewById(R.id.logInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onLoginClicked();
            }
        });
        view.findViewById(R.id.signUpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSignupClicked();
            }
        });
        // This works because MasterDialog creates the dialog before calling init; since it then
        // marks the dialog non-cancelable, back presses and outside touches do not reach this
        // listener, only an explicit cancel call does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onSkipClicked();
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void reload() {

    }

    public interface ILoggedInCallback {
        public void onLoginClicked();

        public void onSignupClicked();

        public void onSkipClicked();
    }
}
