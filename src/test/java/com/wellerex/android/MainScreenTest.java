package com.wellerex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.ui.password.PasswordActivity;
import com.wellerex.android.ui.settings.SettingsActivity;
import com.wellerex.host.Host;

import android.app.Instrumentation;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    private static void changePassword(String current, String next) {
        Activity settings = Host.start(SettingsActivity.class);
        settings.findViewById(R.id.txtSettingsChangePassword).performClick();
        Activity screen = Host.follow(settings);
        assertTrue(screen instanceof PasswordActivity);
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.etRepeatPassword)).setText(next);
        screen.findViewById(R.id.btnChangePassword).performClick();
        Host.idle();
    }

    private static boolean signsIn(String email, String password) {
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).isSuccessful();
    }

    @Test
    public void signedOutHistoryRowShowsItsLoginWallWhoseButtonOpensTheLoginHost() {
        Activity main = Host.start(MasterViewController.class);
        menuRow(main, 2);
        assertTrue(Host.texts(main.findViewById(R.id.MainFrame)).contains("Keep your measurements"));
        main.findViewById(R.id.button).performClick();
        assertTrue(Host.follow(main) instanceof LoginMasterViewController);
    }

    @Test
    public void knotsChosenInSettingsAreStoredAndShownInTheHistory() {
        String uid = signedIn("hal@example.org", "sailing");
        session(uid, null, null, null, 5.0, System.currentTimeMillis() - 60000, true);

        Activity main = Host.follow(Host.start(SplashScreen.class));
        main.findViewById(R.id.viewSettings).performClick();
        Activity settings = Host.follow(main);
        RadioGroup speedUnits = (RadioGroup) settings.findViewById(R.id.rgSpeedUnit);
        speedUnits.getChildAt(3).performClick();
        Host.idle();
        assertEquals("KNOTS", SharedPreferenceService.getInstance().getString("speed_unit", ""));
        settings.finish();
        new Instrumentation().callActivityOnResume(main);

        menuRow(main, 2);
        Host.idle();
        assertEquals("knots", text(main, R.id.txtMeasurementUnitHistory));
        assertEquals("9.7", text(main, R.id.txtAvgSpeedMeasurementHistory));
        Host.tap(((RecyclerView) main.findViewById(R.id.history_recycler)).findViewHolderForAdapterPosition(1).itemView);
        assertEquals("9.7", text(main, R.id.txtSummaryMean));
        assertEquals("knots", text(main, R.id.txtSummaryUnit));
    }

    @Test
    public void changedPasswordSignsInWhereTheOldOneNoLongerDoes() {
        signedIn("ivy@example.org", "weather");
        changePassword("secret1", "squall99");
        assertEquals("Your password was changed", ShadowToast.getTextOfLatestToast());
        assertTrue(signsIn("ivy@example.org", "squall99"));
        assertFalse(signsIn("ivy@example.org", "secret1"));
    }

    @Test
    public void wrongCurrentPasswordChangesNothing() {
        signedIn("jo@example.org", "weather");
        changePassword("not-it", "squall99");
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(signsIn("jo@example.org", "secret1"));
    }

    @Test
    public void logoutAfterConfirmingLandsOnTheLoginHostWithNoSession() {
        signedIn("kai@example.org", "flying");
        Activity main = Host.follow(Host.start(SplashScreen.class));
        main.findViewById(R.id.viewLogin).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity landed = Host.follow(main);
        assertEquals(LoginMasterViewController.class, landed.getClass());
        assertFalse(SharedPreferenceService.getInstance().getBoolean("LoggedIn", false));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }
}
