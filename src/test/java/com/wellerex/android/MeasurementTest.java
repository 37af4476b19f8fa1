/*
 * Robolectric tests of the measuring screen, opened from the main activity's action button. Before
 * each test a user is signed in, a shadow magnetometer is registered and the last known fix is
 * set; swing then feeds a synthetic magnet swing through the sensor manager, while the
 * plugged-meter test announces a headset plug and feeds readings into the meter controller. The
 * tests check the live readouts, the summary with its weather, the stored session and its
 * completion task, the shared PNG image, and that a still field writes nothing.
 */
package com.wellerex.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;

import com.wellerex.android.masters.MeasurementMasterView;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.host.Host;
import com.wellerex.wellerexSDK.core.sleipnir.SleipnirController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MeasurementTest extends AppTest {

    /**
     * Created in the setup and reused by swing so its events reach the listeners of that same
     * sensor.
     */
    private Sensor magnetometer;
    private String uid;

    @Before
    public void signedInNearBarcelonaWithAMagnetometer() {
        uid = signedIn("lea@example.org", "kitesurfing");
        Context app = RuntimeEnvironment.getApplication();
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(magnetometer);
        locatedAt(41.39, 2.17);
    }

    private static Activity measuringScreen() {
        // Needs the signed-in session from the setup, or the splash screen does not reach the main
        // activity.
        Activity main = Host.follow(Host.start(SplashScreen.class));
        main.findViewById(R.id.fab).performClick();
        Activity measuring = Host.follow(main);
        assertTrue(measuring instanceof MeasurementMasterView);
        return measuring;
    }

    /**
     * Three seconds of the magnet's swing at the frequency, sampled at 100 Hz; 0 Hz is a still field.
     */
    private void swing(double frequencyHz) {
        ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // 301 samples, i from 0 to 300, at 10 ms steps cover 0 to 3 s inclusive; x swings 30 ± 20,
        // while y and z stay fixed.
        for (int i = 0; i <= 300; i++) {
            double t = i / 100.0;
            float x = (float) (30 + 20 * Math.sin(2 * Math.PI * frequencyHz * t));
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
                    .setValues(new float[]{x, -12f, 41f}).setTimestamp(5000000000L + i * 10000000L).build());
        }
    }

    private Map<?, ?> onlySession() {
        // The test fails unless exactly one session record exists.
        Map<?, ?> sessions = (Map<?, ?>) node("session");
        assertEquals(1, sessions.size());
        return (Map<?, ?>) sessions.values().iterator().next();
    }

    @Test
    public void phoneMeterSessionShowsTheCalibratedSpeedWithTheWeatherAndShares() throws Exception {
        final Activity measuring = measuringScreen();
        measuring.findViewById(R.id.btnMeasurementStart).performClick();
        swing(5.0);
        assertEquals("3.3", text(measuring, R.id.txtMeasurementSpeed));
        measuring.findViewById(R.id.btnMeasurementStart).performClick();
        // Waits for the summary and for the weather to arrive, since the temperature shows a dash
        // until it does.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(measuring, R.id.MainFrameMeasurement).equals("SummaryViewController")
                        && !text(measuring, R.id.txtSummaryTemperature).equals("-");
            }
        });
        assertEquals("3.3", text(measuring, R.id.txtSummaryMean));
        assertEquals("15.0 °C", text(measuring, R.id.txtSummaryTemperature));
        assertEquals("1016 mbar", text(measuring, R.id.txtSummaryPressure));

        Map<?, ?> session = onlySession();
        assertEquals("mjolnir", session.get("windMeter"));
        assertEquals(uid, session.get("uid"));
        assertEquals(3.3, (Double) session.get("windMean"), 0.05);
        assertTrue(session.get("windMax") instanceof Double && session.get("timeStart") instanceof Long && session.get("timeEnd") instanceof Long);
        // The temperature is stored in kelvin: 288.15 − 273.15 = 15.0 °C, as shown above.
        assertEquals(288.15, (Double) ((Map<?, ?>) session.get("sourced")).get("temperature"), 0.01);
        Map<?, ?> tasks = (Map<?, ?>) node("sessionComplete/queue/tasks");
        String key = (String) ((Map<?, ?>) node("session")).keySet().iterator().next();
        // The completion queue's task must reference the key of the only session.
        assertEquals(key, ((Map<?, ?>) tasks.values().iterator().next()).get("sessionKey"));

        measuring.findViewById(R.id.btnSummaryShare).performClick();
        Intent chooser = Shadows.shadowOf(measuring).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose stream URI names the image file in the cache's
        // shared folder.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        File png = new File(new File(measuring.getCacheDir(), "shared"), image.getLastPathSegment());
        byte[] signature = new byte[4];
        new FileInputStream(png).read(signature);
        // A PNG file starts with byte 0x89 followed by the ASCII letters PNG.
        assertEquals("PNG", new String(signature, 1, 3, "US-ASCII"));
    }

    @Test
    public void sessionWithoutWindReportsTheErrorAndWritesNothing() {
        Activity measuring = measuringScreen();
        measuring.findViewById(R.id.btnMeasurementStart).performClick();
        // At 0 Hz the sine term is zero, so the field stays at 30 and no wind is seen.
        swing(0);
        measuring.findViewById(R.id.btnMeasurementStart).performClick();
        Host.idle();
        assertEquals("No wind was measured", ShadowToast.getTextOfLatestToast());
        // None of these nodes may hold anything after the failed session.
        for (String node : new String[]{"session", "wind", "location", "sessionGeo"}) {
            assertNull(node(node));
        }
        assertEquals("MeasurementViewController", shown(measuring, R.id.MainFrameMeasurement));
    }

    @Test
    public void pluggedMeterMeasuresAsSleipnir() {
        Activity measuring = measuringScreen();
        // The plug broadcast reports a headset with a microphone, which switches measuring to the
        // plugged meter.
        measuring.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
        Host.idle();
        measuring.findViewById(R.id.btnMeasurementStart).performClick();
        for (int i = 0; i < 5; i++) {
            // Readings 4 to 8 at 90°: the mean is 30 / 5 = 6.0 and the direction shows E.
            SleipnirController.feedReading(4f + i, 90f);
        }
        assertEquals("E", text(measuring, R.id.txtMeasurementDirection));
        assertEquals("6.0", text(measuring, R.id.txtMeasurementMean));
        new Instrumentation().callActivityOnStop(measuring);
        // Stopping the activity mid-measurement has already written the session.
        assertEquals("sleipnir", onlySession().get("windMeter"));
        new Instrumentation().callActivityOnStart(measuring);
        measuring.findViewById(R.id.btnMeasurementStart).performClick();
        Host.idle();
        Map<?, ?> session = onlySession();
        assertEquals("sleipnir", session.get("windMeter"));
        // Still one session after the restart and stop, with its max the largest reading, 8.
        assertEquals(8.0, (Double) session.get("windMax"), 0.001);
    }
}
