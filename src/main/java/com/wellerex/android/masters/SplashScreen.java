package com.wellerex.android.masters;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellerex.android.services.SharedPreferenceService;

/**
 * The launcher: opens the login flow for a signed-out user, the activity choice for a signed-in
 * user who has not chosen one, and the main screen otherwise.
 */
public class SplashScreen extends AppCompatActivity {

    public static final String EXTRA_USER_ACTIVITY = "userActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferenceService preferences = SharedPreferenceService.getInstance();
        Intent intent;
        if (!preferences.getBoolean("LoggedIn", false)) {
            intent = new Intent(this, LoginMasterViewController.class);
        } else if (preferences.getString("activity", "").equals("")) {
            // Signed in but with no activity stored: back to the login flow, with the extra asking
            // it for the activity choice.
            intent = new Intent(this, LoginMasterViewController.class);
            intent.putExtra(EXTRA_USER_ACTIVITY, true);
        } else {
            intent = new Intent(this, MasterViewController.class);
        }
        startActivity(intent);
        // The launcher is finished so that Back from the opened screen does not return here.
        finish();
    }
}
