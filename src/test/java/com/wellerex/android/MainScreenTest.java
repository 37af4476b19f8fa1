/*
 * Robolectric tests of the main activity and screens it opens: the signed-out history wall, the
 * speed unit picked in settings, password change, logout, opening the map from a notification
 * intent, and screen rotation from the accelerometer. Password tests go through changePassword,
 * which drives settings into the password screen, and check the outcome with signsIn against
 * Firebase Auth. Most tests first store a signed-in session with signedIn so that the splash
 * screen hands over to the main activity.
 */
package com.wellerex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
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
import com.wellerex.wellerexSDK.core.model.LatLng;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {

    private static void changePassword(String current, String next) {
        // Settings is started on its own; the change-password click starts the next activity,
        // which follow picks up.
        Activity settings = Host.start(SettingsActivity.class);
        settings.findViewById(R.id.txtSettingsChangePassword).performClick();
        Activity screen = Host.follow(settings);
        assertTrue(screen instanceof PasswordActivity);
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(next);
        ((EditText) screen.findViewById(R.id.etRepeatPassword)).setText(next);
        screen.findViewById(R.id.btnChangePassword).performClick();
        // Idle lets the change finish before the caller reads the toast.
        Host.idle();
    }

    private static boolean signsIn(String email, String password) {
        // Reads the result right after the call without waiting on the task, as signedIn does.
        return FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).isSuccessful();
    }

    @Test
    public void signedOutHistoryRowShowsItsLoginWallWhoseButtonOpensTheLoginHost() {
        // Started directly with nobody signed in, so the history row shows a login wall instead of
        // sessions.
        Activity main = Host.start(MasterViewController.class);
        menuRow(main, 2);
        assertTrue(Host.texts(main.findViewById(R.id.MainFrame)).contains("Keep your measurements"));
        main.findViewById(R.id.button).performClick();
        assertTrue(Host.follow(main) instanceof LoginMasterViewController);
    }

    @Test
    public void knotsChosenInSettingsAreStoredAndShownInTheHistory() {
        String uid = signedIn("hal@example.org", "sailing");
        // A session with no place or position and a mean of 5.0.
        session(uid, null, null, null, 5.0, System.currentTimeMillis() - 60000, true);

        Activity main = Host.follow(Host.start(SplashScreen.class));
        main.findViewById(R.id.viewSettings).performClick();
        Activity settings = Host.follow(main);
        RadioGroup speedUnits = (RadioGroup) settings.findViewById(R.id.rgSpeedUnit);
        // Child 3 of the group is the knots option, as the stored value below confirms.
        speedUnits.getChildAt(3).performClick();
        Host.idle();
        assertEquals("KNOTS", SharedPreferenceService.getInstance().getString("speed_unit", ""));
        settings.finish();
        // Finishing settings and resuming main by hand lets main pick up the new unit before the
        // history is shown.
        new Instrumentation().callActivityOnResume(main);

        menuRow(main, 2);
        Host.idle();
        assertEquals("knots", text(main, R.id.txtMeasurementUnitHistory));
        // The mean is stored in m/s, and 5.0 × 1.94384 ≈ 9.72 knots, shown as 9.7.
        assertEquals("9.7", text(main, R.id.txtAvgSpeedMeasurementHistory));
        // Position 1 is the session under its day header; the summary must show the same converted
        // mean.
        Host.tap(((RecyclerView) main.findViewById(R.id.history_recycler)).findViewHolderForAdapterPosition(1).itemView);
        assertEquals("9.7", text(main, R.id.txtSummaryMean));
        assertEquals("knots", text(main, R.id.txtSummaryUnit));
    }

    @Test
    public void changedPasswordSignsInWhereTheOldOneNoLongerDoes() {
        signedIn("ivy@example.org", "weather");
        // The current password is secret1, the one signedIn creates every account with.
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
        // The refused change leaves the old password in force.
        assertTrue(signsIn("jo@example.org", "secret1"));
    }

    @Test
    public void logoutAfterConfirmingLandsOnTheLoginHostWithNoSession() {
        signedIn("kai@example.org", "flying");
        Activity main = Host.follow(Host.start(SplashScreen.class));
        main.findViewById(R.id.viewLogin).performClick();
        // The logout click only opens a confirm dialog; its negative button is the one that
        // confirms here.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Activity landed = Host.follow(main);
        assertEquals(LoginMasterViewController.class, landed.getClass());
        // Logout clears the stored login flag as well as the Firebase user.
        assertFalse(SharedPreferenceService.getInstance().getBoolean("LoggedIn", false));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }

    /**
     * Opened from a notification before the screens are registered; the map has been opened from
     * the menu once before the notification is read.
     */
    @Test
    public void aNotificationOpensTheMapOnceTheScreensAreThere() {
        signedIn("lou@example.org", "sailing");
        // The intent carries a position extra, as a notification would, before the screens have
        // been opened.
        Activity main = Host.start(new Intent(RuntimeEnvironment.getApplication(), MasterViewController.class)
                .putExtra("location", new LatLng(36.01, -5.60)));
        menuRow(main, 1);
        // Opening the map and then history registers the screens, leaving history shown.
        menuRow(main, 2);
        Instrumentation instrumentation = new Instrumentation();
        // The first resume handles the notification and shows the map; after going back to
        // history, a second resume shows history, so the notification is acted on only once.
        for (String screen : new String[]{"MapViewController", "HistoryViewController"}) {
            instrumentation.callActivityOnPause(main);
            instrumentation.callActivityOnResume(main);
            Host.idle();
            assertEquals(screen, shown(main, R.id.MainFrame));
            menuRow(main, 2);
        }
    }

    @Test
    public void turningThePhoneOverAfterComingBackTurnsTheScreen() {
        signedIn("mo@example.org", "sailing");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A shadow accelerometer is added so the activity has a sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Shadows.shadowOf(sensors).addSensor(accelerometer);
        Activity main = Host.follow(Host.start(SplashScreen.class));
        new Instrumentation().callActivityOnPause(main);
        // Pausing and resuming before the event checks that rotation still follows the sensor
        // after coming back.
        new Instrumentation().callActivityOnResume(main);
        Shadows.shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0f, -9.8f, 0f}).setTimestamp(1L).build());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());
    }
}
