package com.wellerex.android.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;

/**
 * Current, new and repeated password. A new one under 6 characters or a repeat that differs is
 * refused here; on success the screen says so and closes.
 */
public class ChangePasswordViewController extends ViewAbstractController implements IChangePasswordRepresentationHandler {

    private static final int MIN_PASSWORD_LENGTH = 6;

    private IChangePasswordInformationListener changePasswordInformationListener;
    private EditText etCurrentPassword;
    private EditText etNewPassword;
    private EditText etRepeatPassword;

    public void setChangePasswordInformationListener(IChangePasswordInformationListener listener) {
        this.changePasswordInformationListener = listener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);
        etCurrentPassword = (EditText) view.findViewById(R.id.etCurrentPassword);
        etNewPassword = (EditText) view.findViewById(R.id.etNewPassword);
        etRepeatPassword = (EditText) view.findViewById(R.id.etRepeatPassword);
        view.findViewById(R.id.btnChangePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = etNewPassword.getText().toString();
                if (newPassword.length() < MIN_PASSWORD_LENGTH) {
                    show(R.string.password_too_short);
                } else if (!newPassword.equals(etRepeatPassword.getText().toString())) {
                    show(R.string.password_mismatch);
                } else {
                    changePasswordInformationListener.changePassword(etCurrentPassword.getText().toString(), newPassword);
                }
            }
        });
        return view;
    }

    private void show(int message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void passwordChanged() {
        show(R.string.password_changed);
        getActivity().finish();
    }

    @Override
    public void wrongPassword() {
        show(R.string.password_wrong_current);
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
