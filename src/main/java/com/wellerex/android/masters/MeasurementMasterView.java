/*
 * Runs the measurement screen. Fragments register controllers by tag, and `presetFragment` swaps
 * the chosen one into the main frame. The activity owns the measurement controller that callers
 * get from `getMeasurementController`. That controller starts as a `WellerexCoreController`, and
 * `isSleipnirPlugged` replaces it after stopping any running session. The headset receiver is
 * registered in `onStart` and unregistered in `onStop`, so those two calls must stay paired.
 * Between `onResume` and `onPause` an orientation listener pins the screen to portrait or reverse
 * portrait as the device turns.
 */
package com.wellerex.android.masters;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.OrientationEventListener;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.interfaces.IMasterViewController;
import com.wellerex.android.measure.SleipnirCoreController;
import com.wellerex.android.measure.WellerexCoreController;
import com.wellerex.android.measure.interfaces.MeasurementController;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.services.LocationManager;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.wellerexSDK.core.listener.PlugListener;
import com.wellerex.wellerexSDK.core.sleipnir.audio.HeadsetIntentReceiver;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class MeasurementMasterView extends AppCompatActivity implements PlugListener, IMasterViewController {

    private static final String TAG = "Wellerex:MeasurActi";
    private static final String KEY_FIRST_TIME_SLEIPNIR = "firstTimeSleipnir";
    /**
     * Readings within 45 degrees of 0 count as portrait and within 45 of 180 as reverse portrait.
     * Readings from 46 to 134 and from 226 to 314 match neither band and leave the requested
     * orientation as it is.
     */
    private static final int ROTATION_THRESHOLD = 45;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so `onStart` refreshes the device data at most once an hour.
     */
    private static final long GRACE_TIME_BETWEEN_REGISTER_DEVICE_MS = 60L * 60L * 1000L;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long GRACE_TIME_BETWEEN_RESUME_APP_MS = 30L * 60L * 1000L;
    /**
     * Maps each tag to its controller; registering a tag a second time replaces the earlier
     * controller.
     */
    private HashMap<String, ViewAbstractController> items;
    /**
     * Null until the first `onStart`; it is an instance field, so a recreated activity starts null
     * again and refreshes at once.
     */
    private Date lastRegisterDevice;
    private boolean allowCommit;
    private boolean hasCompass = false;
    private boolean plugged = false;
    private boolean isItSleipnir = false;
    private Orientation orientation;
    private OrientationEventListener orientationListener;
    private MeasurementController myWellerexCoreController;
    private HeadsetIntentReceiver receiver;
    //This string is to check which fragment is shown to go back correctly
    private String currentTag;
    private boolean measurementStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement);

        // `presetFragment` commits a transaction only while this flag is true.
        this.allowCommit = true;

        // The `orientation` field starts null, so the first reading inside a band always applies.
        // After that, `setRequestedOrientation` is called only when the band changes. An unknown
        // reading of -1 (device lying flat) fails both checks.
        orientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_UI) {
            public void onOrientationChanged(int orientationDegrees) {
                if (isPortrait(orientationDegrees) && orientation != Orientation.PORTRAIT) {
                    orientation = Orientation.PORTRAIT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (isReversePortrait(orientationDegrees)
                        && orientation != Orientation.REVERSE_PORTRAIT) {
                    orientation = Orientation.REVERSE_PORTRAIT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        };

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // True only when a magnetic field sensor exists; callers read it through `hasCompass()`.
        hasCompass = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;

        myWellerexCoreController = new WellerexCoreController(this);

        // Removes fragments the system restored after recreation. `executePendingTransactions`
        // applies those removals synchronously, before fresh controllers are registered below.
        FragmentManager fr = getSupportFragmentManager();
        if (fr.getFragments() != null) {
            for (Fragment fragment : fr.getFragments()) {
                if (fragment != null) {
                    fr.beginTransaction().remove(fragment).commit();
                }
            }
            fr.executePendingTransactions();
        }

        LocationManager.getInstance().connect();
        items = new HashMap<>();
        // `items` is created just before this call, so any `addFragment` made back into this
        // activity during it finds a map to store into.
        InjectionManager.getInstance().initMeasurement(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Enabled on every resume, as onPause disables it.
        orientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();

        LocationManager.getInstance().onPause();
    }

    @Override
    public void addFragment(ViewAbstractController fr, String tag) {
        items.put(tag, fr);
    }

    @Override
    public void presetFragment(String tag) {
        // `currentTag` is recorded so `onBackPressed` knows whether the measurement screen is
        // showing.
        if (allowCommit) {
            currentTag = tag;
            Fragment fragment = items.get(tag);
            getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout)
                    .replace(R.id.MainFrameMeasurement, fragment)
                    .commit();
        }
    }

    @Override
    public void presetFragmentMenu(String tag) {
    }

    @Override
    public MeasurementController getMeasurementController() {
        return myWellerexCoreController;
    }

    @Override
    protected void onStop() {
        // When a session id is stored, its end time is written to the database, but only while a
        // user is signed in; updateChildren adds timeEnd and keeps the rest of the session node.
        String sessionID = SharedPreferenceService.getInstance().getString("current_session", "");
        if (!sessionID.equals("")) {
            HashMap<String, Object> items = new HashMap<>();
            items.put("timeEnd", new Date().getTime());
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            FirebaseAuth auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() != null) {
                database.getReference("session").child(SharedPreferenceService.getInstance().getString("current_session", "")).updateChildren(items);
            }
        }

        // Unregisters the receiver registered by the matching `onStart`; each start creates a new
        // receiver, so this always releases the current one.
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        receiver = new HeadsetIntentReceiver(this);
        registerReceiver(receiver, receiverFilter);

        // Example: a first start at 10:00 refreshes and stores the time. A restart at 10:30 is
        // skipped, because 1,800,000 ms does not exceed 3,600,000. A restart at 11:01 refreshes
        // again. The sensor name is filled in only when none is stored yet and the current
        // controller is a `WellerexCoreController`.
        if (lastRegisterDevice == null || (System.currentTimeMillis() - lastRegisterDevice.getTime()) > GRACE_TIME_BETWEEN_REGISTER_DEVICE_MS) {
            lastRegisterDevice = new Date();
            if (MDevice.getInstance().getMagneticFieldSensor() == null) {
                if (myWellerexCoreController instanceof WellerexCoreController) {
                    MDevice.getInstance().setMagneticFieldSensor(((WellerexCoreController) myWellerexCoreController).getMagneticFieldSensorName());
                }
            }
            // Offset in milliseconds for the current instant, daylight saving included; a zone at
            // UTC+2 stores 7,200,000.
            MDevice.getInstance().setTimezoneOffset((long) TimeZone.getDefault().getOffset(new Date().getTime()));

        }
    }

    @Override
    public void isSleipnirPlugged(boolean plugged) {

        // A running session is stopped on the old controller before it is dropped, so no
        // measurement keeps running on an unreachable object.
        if (myWellerexCoreController != null) {
            if (myWellerexCoreController.isMeasuring()) {
                myWellerexCoreController.stopSession();
                myWellerexCoreController.stopController();
            }
        }

        // The parameter shadows the `plugged` field, which this method leaves unchanged. A fresh
        // controller is built on every call, even when the plug state repeats.
        if (plugged) {
            myWellerexCoreController = null;
            myWellerexCoreController = new SleipnirCoreController(this);
        } else {
            myWellerexCoreController = null;
            myWellerexCoreController = new WellerexCoreController(this);
        }
    }

    @Override
    public boolean hasCompass() {
        return hasCompass;
    }

    @Override
    public void unlockMenu() {
    }

    @Override
    public void openMenu() {
    }

    @Override
    public void validateUserNoLogged() {
        //Method to validate if a user arrived to a fragment without valid session
    }

    @Override
    public void lockMenu() {
    }

    @Override
    public void handleButton(boolean b) {
        //Method for set to true or false measurementStarted
        measurementStarted = b;
    }

    @Override
    public void blockBackButton(boolean b) {
        //Not used in this class
    }

    @Override
    public void onBackPressed() {
        // While a measurement runs on the measurement screen, the first back press stops it and
        // clears the flag instead of leaving; the next press leaves. The session is stopped only
        // if it is still measuring. Only a `SleipnirCoreController` also has `stopController`
        // called.
        if (currentTag.equals("MeasurementViewController") && measurementStarted) {
            measurementStarted = !measurementStarted;
            if (getMeasurementController().isMeasuring())
                myWellerexCoreController.stopSession();
            if (myWellerexCoreController instanceof SleipnirCoreController)
                myWellerexCoreController.stopController();
        } else
            super.onBackPressed();
    }


    private enum Orientation {
        PORTRAIT, REVERSE_PORTRAIT;
    }

    /**
     * True for 315 to 360 and for 0 to 45 inclusive.
     */
    private boolean isPortrait(int orientation) {
        return (orientation >= (360 - ROTATION_THRESHOLD) && orientation <= 360)
                || (orientation >= 0 && orientation <= ROTATION_THRESHOLD);
    }

    /**
     * True for 135 to 225 inclusive.
     */
    private boolean isReversePortrait(int orientation) {
        return (orientation >= (180 - ROTATION_THRESHOLD) && orientation <= (180 + ROTATION_THRESHOLD));
    }

    public boolean isItSleipnir() {
        return isItSleipnir;
    }

    @Override
    public void onHeadsetStatusChanged(boolean plugged) {
        // Only records the headset state for `isItSleipnir()`; swapping the controller happens in
        // `isSleipnirPlugged`.
        isItSleipnir = plugged;
    }
}
