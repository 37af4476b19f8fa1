package com.wellerex.android.dialogs;

import android.app.Activity;
import android.view.View;

import com.wellerex.android.R;
import com.wellerex.android.WellerexApplication;

/**
 * Dialog that shows the loading view and blocks the screen meanwhile.
 */

public class LoadingDialog extends MasterDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    public View init() {
        // The loading view is inflated with no parent, so the dialog window supplies its layout
        // parameters.
        view = WellerexApplication.mainLayoutInflater.inflate(R.layout.view_loading, null);
        return view;
    }

    @Override
    public void reload() {

    }
}
