package com.wellerex.android.ui.password;

/**
 * Changes the signed-in account's password, proving it with the current one.
 */
public interface IChangePasswordInformationListener {
    void changePassword(String currentPassword, String newPassword);
}
