/*
 * Builds the e-mail login form and checks its input before any login call. Valid input is written
 * into the shared MUser and passed to the representation listener. The outcome comes back either
 * through the error callbacks, each showing a long toast, or through finish, which opens the main
 * screen. The forgot-password link swaps in another fragment by tag through the host.
 */
package com.wellerex.android.modules.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.login.interfaces.ILoginRepresentationHandler;
import com.wellerex.android.modules.login.interfaces.ILoginRepresentationListener;

/**
 * E-mail login: an empty field or a malformed e-mail is refused here; otherwise the e-mail and
 * password go into MUser and the login starts.
 */
public class LoginViewController extends ViewAbstractController implements ILoginRepresentationHandler {

    /**
     * Must be set before the login button is pressed, because a valid submit calls it without a
     * null check.
     */
    private ILoginRepresentationListener representationListener;
    private EditText etLoginEmail;
    private EditText etLoginPassword;

    public void setRepresentationListener(ILoginRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        etLoginEmail = (EditText) view.findViewById(R.id.etLoginEmail);
        etLoginPassword = (EditText) view.findViewById(R.id.etLoginPassword);
        view.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = etLoginEmail.getText().toString().trim();
                String password = etLoginPassword.getText().toString();
                if (email.isEmpty() || password.isEmpty()) {
                    show(R.string.login_empty_fields);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    invalidEmail();
                } else {
                    MUser user = MUser.getInstance();
                    // Clears any Facebook token so the shared user carries only the e-mail
                    // credentials into this login.
                    user.setFacebookAccessToken(null);
                    user.setEmail(email);
                    user.setClientPassword(password);
                    representationListener.login(user);
                }
            }
        });
        view.findViewById(R.id.txtForgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                masterViewController.presetFragment("PasswordViewController");
            }
        });
        return view;
    }

    private void show(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showView() {
        masterViewController.presetFragment(tag);
    }

    @Override
    public void errorInformation() {
        show(R.string.login_error);
    }

    @Override
    public void errorWrongPassword() {
        show(R.string.login_wrong_password);
    }

    @Override
    public void errorFirebaseWrongPassword() {
        show(R.string.login_wrong_password);
    }

    @Override
    public void errorEmptyDataOnFirebase() {
        show(R.string.login_error);
    }

    @Override
    public void invalidEmail() {
        show(R.string.login_invalid_email);
    }

    /**
     * Called on success: starts the main screen and finishes the hosting activity, so pressing
     * back does not return to the login form.
     */
    @Override
    public void finish() {
        startActivity(new Intent(getActivity(), MasterViewController.class));
        getActivity().finish();
    }

    @Override
    public void resume() {
    }

    @Override
    public void onsaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void restoreData(Bundle savedInstanceState) {
    }
}
