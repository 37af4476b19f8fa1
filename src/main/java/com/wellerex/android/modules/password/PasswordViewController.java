/*
 * Shows an e-mail field and a send button. A click with a non-empty, trimmed address stores it on
 * MUser.getInstance() and hands that user to the listener given to
 * setPasswordRepresentationListener, so the listener has to be set before the first click. The
 * confirmation text is filled right after that call.
 */
package com.wellerex.android.modules.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.password.interfaces.IPasswordRepresentationListener;

/**
 * Asks for a password reset mail to the e-mail entered.
 */
public class PasswordViewController extends ViewAbstractController {

    private IPasswordRepresentationListener passwordRepresentationListener;
    private EditText etPasswordEmail;
    private TextView txtPasswordSent;

    public void setPasswordRepresentationListener(IPasswordRepresentationListener listener) {
        this.passwordRepresentationListener = listener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_password, container, false);
        etPasswordEmail = (EditText) view.findViewById(R.id.etPasswordEmail);
        txtPasswordSent = (TextView) view.findViewById(R.id.txtPasswordSent);
        view.findViewById(R.id.btnPasswordSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an entry of only spaces counts as empty; only emptiness is checked
                // here, not the address format.
                String email = etPasswordEmail.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.login_empty_fields, Toast.LENGTH_LONG).show();
                    return;
                }
                // The address goes onto the shared user object first, because the listener
                // receives that user rather than the string.
                MUser.getInstance().setEmail(email);
                passwordRepresentationListener.resetPassword(MUser.getInstance());
                // Written as soon as the listener call returns, so it does not depend on any later
                // result of the reset; the resource string is filled with the trimmed address.
                txtPasswordSent.setText(getString(R.string.password_reset_sent, email));
            }
        });
        return view;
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
