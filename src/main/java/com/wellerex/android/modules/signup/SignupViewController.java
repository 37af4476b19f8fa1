/*
 * Collects first name, last name, e-mail and password, checks them on the sign-up click and hands
 * a filled MUser to the listener given to setRepresentationListener. The other side answers
 * through the ISignUpRepresentationHandler methods. showView presents this fragment through
 * masterViewController. finishView opens MasterViewController and closes the current activity.
 * wrongInformation shows an error toast.
 */
package com.wellerex.android.modules.signup;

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
import com.wellerex.android.modules.signup.interfaces.ISignUpRepresentationHandler;
import com.wellerex.android.modules.signup.interfaces.ISignUpRepresentationListener;

/**
 * E-mail sign-up: names, e-mail and password, checked here, then handed on in MUser.
 */
public class SignupViewController extends ViewAbstractController implements ISignUpRepresentationHandler {

    private ISignUpRepresentationListener representationListener;
    private EditText etSignupFirstName;
    private EditText etSignupLastName;
    private EditText etSignupEmail;
    private EditText etSignupPassword;

    public void setRepresentationListener(ISignUpRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_signup, container, false);
        etSignupFirstName = (EditText) view.findViewById(R.id.etSignupFirstName);
        etSignupLastName = (EditText) view.findViewById(R.id.etSignupLastName);
        etSignupEmail = (EditText) view.findViewById(R.id.etSignupEmail);
        etSignupPassword = (EditText) view.findViewById(R.id.etSignupPassword);
        view.findViewById(R.id.btnSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names and address are trimmed but the password is not, so leading or trailing
                // spaces stay part of it and a password of only spaces passes the empty check.
                String firstName = etSignupFirstName.getText().toString().trim();
                String lastName = etSignupLastName.getText().toString().trim();
                String email = etSignupEmail.getText().toString().trim();
                String password = etSignupPassword.getText().toString();
                if (firstName.isEmpty() || lastName.isEmpty() || email.isEmpty() || password.isEmpty()) {
                    show(R.string.login_empty_fields);
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    show(R.string.login_invalid_email);
                } else {
                    MUser user = MUser.getInstance();
                    // The Facebook token is cleared so the user handed on carries only the e-mail
                    // credentials entered here.
                    user.setFacebookAccessToken(null);
                    user.setFirstName(firstName);
                    user.setLastName(lastName);
                    user.setEmail(email);
                    user.setClientPassword(password);
                    representationListener.signUp(user);
                }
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
    public void finishView() {
        startActivity(new Intent(getActivity(), MasterViewController.class));
        // Finishing this activity after starting MasterViewController keeps the back button from
        // returning to sign-up.
        getActivity().finish();
    }

    @Override
    public void wrongInformation() {
        show(R.string.signup_wrong_information);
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
