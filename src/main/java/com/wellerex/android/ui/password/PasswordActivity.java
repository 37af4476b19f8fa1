package com.wellerex.android.ui.password;

import android.os.Bundle;

import com.wellerex.android.masters.InjectionManager;
import com.wellerex.android.ui.SingleScreenActivity;

/**
 * Hosts the change-password screen.
 */
public class PasswordActivity extends SingleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionManager.getInstance().initChangePasswordActivity(this);
    }
}
