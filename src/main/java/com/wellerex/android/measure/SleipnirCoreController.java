/*
 * Runs a wind-measuring session on a Sleipnir meter and mirrors it to Firebase Realtime Database.
 * startSession builds a MeasurementSession, pushes a first record under session, keeps the
 * generated key, then starts the meter and a handler poll that runs every 200 ms. The SDK's speed
 * and direction callbacks update shared running values: latest, maximum and mean speed, direction
 * and last event time. Both the speed callback and the poll call readData, which copies those
 * values into the session, builds a point, uploads throttled records under the session key and
 * notifies receivers. stopSession halts both, averages the collected points and then either
 * finishes the session record or deletes everything written under its key.
 */
package com.wellerex.android.measure;

import android.content.Context;
import android.os.Handler;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.measure.entity.MeasurementPoint;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.measure.entity.WindMeter;
import com.wellerex.android.measure.interfaces.MeasurementController;
import com.wellerex.android.measure.interfaces.MeasurementReceiver;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.models.MUser;
import com.wellerex.android.services.LocationManager;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.wellerexSDK.core.WellerexError;
import com.wellerex.wellerexSDK.core.listener.DirectionListener;
import com.wellerex.wellerexSDK.core.listener.SpeedListener;
import com.wellerex.wellerexSDK.core.model.LatLng;
import com.wellerex.wellerexSDK.core.model.event.DirectionEvent;
import com.wellerex.wellerexSDK.core.model.event.SpeedEvent;
import com.wellerex.wellerexSDK.core.sleipnir.SleipnirController;
import com.wellerex.wellerexSDK.model.event.TrueDirectionEvent;
import com.wellerex.wellerexSDK.model.event.TrueSpeedEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Driven by callers through MeasurementController and fed by the meter through the two SDK
 * listener interfaces, so one instance holds both sides of the session state.
 */
public class SleipnirCoreController implements MeasurementController, SpeedListener, DirectionListener {

    private static final String TAG = "Wellerex:SleipnirCore";

    // currentSession
    private MeasurementSession currentSession;
    /**
     * Start of measuring in wall-clock milliseconds, set by startMeasuring; the elapsed time
     * passed to receivers is counted from it.
     */
    private Long initialTime = 0l;
    /**
     * Running mean over every speed event of the controller, updated incrementally in speedChanged
     * rather than recomputed from the points.
     */
    private Double currentMeanValueMS = 0.0;
    private Float currentActualValueMS = 0.0f;
    private Float currentMaxValueMS = 0.0f;
    /**
     * Stays null until the first direction event; while it is null, readData leaves the session's
     * direction untouched.
     */
    private Float currentDirection = null;
    /**
     * Time carried by the latest speed or direction event; updateMeasureStatus compares it with
     * the wall clock to detect a silent meter.
     */
    private Long lastTime = 0l;

    // internal measuring
    private SleipnirController sleipnirSDK;
    /**
     * The poll runs at a third of this value, every 200 ms.
     */
    private static final long DATA_RETREAVING_DELAY = 600;
    private static final long LOCATION_DELAY = 500;
    private ArrayList<MeasurementPoint> measurementPoints;
    /**
     * Both the gate for readData and the index of the uploaded per-point records; see
     * speedChanged.
     */
    private long measurementPointSentCounter = 0;
    /**
     * Counts speed events only and is the divisor of the running mean.
     */
    private long speedEventsCounter = 0;

    // status
    private com.wellerex.android.measure.entity.MeasureStatus status;

    // listeners and callback
    private List<MeasurementReceiver> measurementReceivers;
    /**
     * Created in startMeasuring with the no-argument constructor, so the poll runs on the looper
     * of the thread that started measuring; stopSession sets it to null.
     */
    private Handler handler;

    /**
     * Checks the status, reads data, then posts itself again 200 ms later; it stops only when
     * stopSession removes it, and stopMeasuring alone leaves it posted.
     */
    private Runnable readDataRunnable = new Runnable() {
        @Override
        public void run() {
            updateMeasureStatus();
            readData();
            handler.postDelayed(readDataRunnable, DATA_RETREAVING_DELAY / 3);
        }
    };

    /**
     * Registers this object as both SDK listeners before any start, so events reach it as soon as
     * the meter runs.
     */
    public SleipnirCoreController(Context context) {

        measurementReceivers = new ArrayList<>();
        this.sleipnirSDK = new SleipnirController(context);
        this.sleipnirSDK.setDirectionListener(this);
        this.sleipnirSDK.setSpeedListener(this);

        this.measurementPoints = new ArrayList<>();
    }

    public void startMeasuring() {

        this.initialTime = new Date().getTime();

        this.handler = new Handler();
        // A failed SDK start is logged and reported to receivers as no signal, and nothing is
        // polled.
        try {
            startMeter();
        } catch (WellerexError wellerexError) {
            wellerexError.printStackTrace();
            this.status = com.wellerex.android.measure.entity.MeasureStatus.NO_AUDIO_SIGNAL;
            sendStatus(status);
            return;
        }
        this.status = com.wellerex.android.measure.entity.MeasureStatus.MEASURING;
        sendStatus(status);
        // Only the first poll is posted here; every later one is posted by the runnable itself.
        handler.postDelayed(readDataRunnable, DATA_RETREAVING_DELAY / 3);

    }

    public void stopMeasuring() {
        stopMeter();

    }

    /**
     * Starts the meter that feeds speedChanged; here the plugged-in meter.
     */
    protected void startMeter() throws WellerexError {
        this.sleipnirSDK.start();
    }

    protected void stopMeter() {
        this.sleipnirSDK.stop();
    }

    /**
     * The meter of the sessions; its name in lower case is the records' windMeter.
     */
    protected WindMeter windMeter() {
        return WindMeter.SLEIPNIR;
    }

    private String windMeterName() {
        // Locale.US keeps the lower-casing independent of the device language, so SLEIPNIR always
        // becomes sleipnir.
        return windMeter().name().toLowerCase(Locale.US);
    }

    /**
     * Pausing and resuming are empty, so the meter and the poll keep running through them.
     */
    @Override
    public void pauseMeasuring() {
    }

    @Override
    public void resumeMeasuring() {
    }

    /**
     * Empty, so startSession's call to it resets no counters, maxima or stored points.
     */
    public void clearData() {
    }

    /**
     * Wall-clock time of the last session summary upload; starting at 0 lets the first eligible
     * readData upload at once.
     */
    private long lastSessionUpload = 0;

    private static final long SESSION_UPLOAD_DELAY = 3000;

    /**
     * Wall-clock time of the last per-point upload, with the same start at 0.
     */
    private long lastWindUpload = 0;

    private static final long POINTS_UPLOAD_DELAY = 1000;

    /**
     * Does nothing until the first speed event makes measurementPointSentCounter positive. After
     * that, each call from the poll or from speedChanged adds one point and notifies receivers, so
     * points accrue at the poll rate as well as once per event. Uploads happen only once
     * SessionKey is set.
     */
    private void readData() {

        // Based on lastTime rather than the current time, so the value repeats between events; a
        // gap of 2500 ms gives 2.5.
        float time = (lastTime - this.initialTime) / 1000.0f;

        if (measurementPointSentCounter > 0) {

            // Falls back to now if this runs before startMeasuring has recorded the start time.
            if (initialTime == 0) {
                initialTime = new Date().getTime();
            }

            if (currentMeanValueMS != null) {
                this.currentSession.setWindSpeedAvg(currentMeanValueMS.floatValue());
            }

            if (currentMaxValueMS != null) {
                this.currentSession.setWindSpeedMax(currentMaxValueMS);
            }

            LatLng lastLocation = LocationManager.getInstance().getLastLocation();

            if (lastLocation != null) {
                this.currentSession.setPosition(lastLocation);
            }
            if (this.currentDirection != null) {
                this.currentSession.setWindDirection(currentDirection);
            }

            Float altitude = LocationManager.getInstance().getAltitude();
            // An altitude of exactly zero is treated as missing, here and in every upload below.
            if (altitude != null && altitude != 0.0) {
                this.currentSession.setAltitude(altitude);
            }

            final MeasurementPoint measurementPoint = new MeasurementPoint();
            measurementPoint.setTime(new Date());
            measurementPoint.setWindSpeed(this.currentActualValueMS);
            measurementPoint.setWindDirection(this.currentDirection);
            measurementPoint.setSession(this.currentSession);


            if (!SessionKey.equals("")) {

                // Throttles the per-point records: with the last upload at T, the next one happens
                // on the first call after T + 1000 ms, so most points are kept only locally.
                if (lastWindUpload + POINTS_UPLOAD_DELAY < new Date().getTime()) {

                    HashMap<String, Object> windMap = new HashMap<String, Object>();
                    windMap.put("time", measurementPoint.getTime().getTime());
                    windMap.put("speed", measurementPoint.getWindSpeed());


                    FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

                    // Each record lands at wind/<session key>/<counter>. The counter also grows
                    // with every speed event, so the indexes are not consecutive.
                    DatabaseReference windRef = mFirebaseDatabase.getReference("wind").child(SessionKey).child(String.valueOf(measurementPointSentCounter));

                    windRef.setValue(windMap);

                    HashMap<String, Object> dirMap = new HashMap<String, Object>();
                    dirMap.put("time", measurementPoint.getTime().getTime());
                    dirMap.put("direction", measurementPoint.getWindDirection());

                    DatabaseReference windDirRef = mFirebaseDatabase.getReference("windDirection").child(SessionKey).child(String.valueOf(measurementPointSentCounter));

                    windDirRef.setValue(dirMap);

                    HashMap<String, Object> locationMap = new HashMap<String, Object>();

                    // The location record is written only when a position is known, so its indexes
                    // can have gaps that the wind and direction records lack.
                    if (lastLocation != null) {
                        if (altitude != null && altitude != 0.0) {
                            locationMap.put("altitude", (double) altitude);
                        }
                        locationMap.put("lat", lastLocation.getLatitude());
                        locationMap.put("lon", lastLocation.getLongitude());
                        locationMap.put("time", new Date().getTime());
                        DatabaseReference locationRef = mFirebaseDatabase.getReference("location").child(SessionKey).child(String.valueOf(measurementPointSentCounter));
                        locationRef.setValue(locationMap);
                    }

                    // Incremented after the wind, direction and location writes, so the three
                    // records of an upload share one index.
                    measurementPointSentCounter++;

                    lastWindUpload = new Date().getTime();
                }

                // Sends the session summary every 3000 ms. setValue replaces the whole session
                // node, so the fields first written by startSession are repeated here to keep
                // them.
                if (lastSessionUpload + SESSION_UPLOAD_DELAY < new Date().getTime()) {

                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put("windMean", (double)currentSession.getWindSpeedAvg());
                    values.put("windMax", (double)currentSession.getWindSpeedMax());
                    values.put("timeStart", currentSession.getStartTime().getTime());
                    values.put("uid", MUser.getInstance().getAuthToken());
                    values.put("deviceKey",MDevice.getInstance().getUuid());
                    values.put("windMeter", windMeterName());

                    // currentSession() returns the same field used on the other lines.
                    if (this.currentSession().getWindDirection() != null) {
                        values.put("windDirection", (double)currentSession.getWindDirection());
                    }


                    if (this.currentSession.getPosition() != null) {

                        HashMap<String, Object> location = new HashMap<String, Object>();

                        if ((this.currentSession.getGeoLocationNameLocalized() != null)) {
                            location.put("name",this.currentSession.getGeoLocationNameLocalized());
                        }

                        if (this.currentSession.getAltitude() != null && this.currentSession.getAltitude() != 0.0) {
                            location.put("altitude", (double)this.currentSession.getAltitude());
                        }

                        location.put("lat", this.currentSession.getPosition().getLatitude());
                        location.put("lon", this.currentSession.getPosition().getLongitude());

                        values.put("location",location);

                        final DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
                        final DatabaseReference geoFireReference = rootReference.child("sessionGeo");
                        // GeoFire stores the session position under sessionGeo, keyed by the
                        // session key, so sessions can be queried by area.
                        final GeoFire geoFire = new GeoFire(geoFireReference);
                        geoFire.setLocation(SessionKey, new GeoLocation(this.currentSession.getPosition().getLatitude(), this.currentSession.getPosition().getLongitude()));
                    }



                    FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

                    DatabaseReference sessionRef = mFirebaseDatabase.getReference("session").child(SessionKey);
                    sessionRef.setValue(values);


                    lastSessionUpload = new Date().getTime();
                }
            }


            // update listeners
            measurementPoints.add(measurementPoint);
            // Receivers get the elapsed time, the latest, mean and maximum speed and the
            // direction, with the mean passed as null if it is unset.
            for (MeasurementReceiver measurementReceiver : this.measurementReceivers) {
                measurementReceiver.measurementAdded(time, this.currentActualValueMS, currentMeanValueMS == null ? null : currentMeanValueMS.floatValue(), this.currentMaxValueMS, this.currentDirection);
            }
        }
    }

    /**
     * Reports NO_AUDIO_SIGNAL when no speed or direction event arrived in the last 2000 ms: with
     * lastTime at T, a check at T + 2001 gives no signal. Receivers hear only changes, plus the
     * first result while status is null.
     */
    private void updateMeasureStatus() {
        // check for noSound
        com.wellerex.android.measure.entity.MeasureStatus newStatus = com.wellerex.android.measure.entity.MeasureStatus.MEASURING;
        long timeNow = new Date().getTime();
        if (lastTime + 2000 < timeNow) {
            newStatus = com.wellerex.android.measure.entity.MeasureStatus.NO_AUDIO_SIGNAL;
        }

        // check for status
        if (this.status == null || !this.status.equals(newStatus)) {
            status = newStatus;
            sendStatus(status);
        }
    }

    /**
     * Calls every receiver in turn on the caller's thread.
     */
    private void sendStatus(final com.wellerex.android.measure.entity.MeasureStatus status) {

        for (MeasurementReceiver measurementReceiver : this.measurementReceivers) {
            measurementReceiver.measurementStatusChanged(status);
        }
    }

    /**
     * Must run before stopSession and before readData can upload, because it creates the session,
     * the database key and, through startMeasuring, the handler they use.
     */
    @Override
    public void startSession() {

        clearData();

        this.currentSession = new MeasurementSession();
        currentSession.setWindMeter(windMeter());
        currentSession.setDevice(MDevice.getInstance().getUuid());
        currentSession.setSource("wellerex");
        currentSession.setStartTime(new Date());
        // Offset of the default time zone at the start instant, in milliseconds, including any
        // daylight saving in force at that instant.
        currentSession.setTimezoneOffset((long) TimeZone.getDefault().getOffset(currentSession.getStartTime().getTime()));
        currentSession.setMeasuring(true);
        currentSession.setUploaded(false);
        currentSession.setStartIndex(0);
        currentSession.setEndIndex(0);
        currentSession.setPosition(LocationManager.getInstance().getLastLocation());
        currentSession.setAltitude(LocationManager.getInstance().getAltitude());
        LocationManager.getInstance().getGeoLocation();

        HashMap<String, Object> initialValues = new HashMap<String, Object>();
        initialValues.put("timeStart", currentSession.getStartTime().getTime());
        initialValues.put("uid", MUser.getInstance().getAuthToken());
        initialValues.put("deviceKey", MDevice.getInstance().getUuid());
        initialValues.put("windMeter", windMeterName());

        FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

        // push() creates a new unique child key under session; this key names every record of the
        // session.
        DatabaseReference sessionRef = mFirebaseDatabase.getReference("session").push();

        sessionRef.setValue(initialValues);

        SessionKey = sessionRef.getKey();
        // The key is persisted so it can be read later; it is reset to an empty string when the
        // session ends.
        SharedPreferenceService.getInstance().save("current_session", SessionKey);

        this.currentSession.setUuid(SessionKey);

        // Measuring starts only after the key exists, so readData's uploads have a target from the
        // first event.
        startMeasuring();
    }


    @Override
    public void stopSession() {
        // The poll is removed before the session is finished and cleared, so readData cannot run
        // against it afterwards.
        handler.removeCallbacks(readDataRunnable);

        stopMeasuring();

        this.currentSession.setMeasuring(false);
        currentSession.setEndTime(new Date());
        currentSession.setMeasuring(false);
        this.currentSession.setPoints(measurementPoints);

        this.currentSession.setGeoLocationNameLocalized(LocationManager.getInstance().getLastGeoLocation());

        this.currentSession.setAltitude(LocationManager.getInstance().getAltitude());

        // just average the measurementPoints
        float windSpeedTotal = 0.0f;
        // Averages the stored points, not the running mean: points 2.0, 4.0 and 0.0 give 6.0 / 3 =
        // 2.0. With no points, or only zeros, the sum stays 0 and no division happens.
        for (MeasurementPoint point : measurementPoints) {
            windSpeedTotal += point.getWindSpeed();
        }
        if (windSpeedTotal > 0.0f) {
            windSpeedTotal /= measurementPoints.size();
        }
        this.currentSession.setWindSpeedAvg(windSpeedTotal);



        // A session with zero average speed is deleted from the database, with the records and the
        // stored key pointing to it, and reported to receivers as an error instead of finished.
        if (currentSession.getWindSpeedAvg() == 0) {
            FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

            DatabaseReference sessionRef = mFirebaseDatabase.getReference("session").child(SessionKey);

            sessionRef.removeValue();
            for (String records : new String[]{"wind", "windDirection", "location", "sessionGeo"}) {
                mFirebaseDatabase.getReference(records).child(SessionKey).removeValue();
            }
            SharedPreferenceService.getInstance().save("current_session", "");

            for (MeasurementReceiver measurementReceiver : this.measurementReceivers) {
                measurementReceiver.measurementFinishedWithError();
            }
        } else {


            // These fields are merged into the existing node by updateChildren, so children not
            // listed here stay in place.
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("timeEnd", currentSession.getEndTime().getTime());
            values.put("windMean", (double)currentSession.getWindSpeedAvg());
            values.put("windMax", (double)currentSession.getWindSpeedMax());

            if (this.currentSession().getWindDirection() != null) {
                values.put("windDirection", (double)currentSession.getWindDirection());
            }

            values.put("timeStart", currentSession.getStartTime().getTime());
            values.put("uid", MUser.getInstance().getAuthToken());
            values.put("deviceKey", MDevice.getInstance().getUuid());
            values.put("windMeter", windMeterName());



            if (this.currentSession.getPosition() != null) {

                HashMap<String, Object> location = new HashMap<String, Object>();

                if ((this.currentSession.getGeoLocationNameLocalized() != null)) {
                    location.put("name",this.currentSession.getGeoLocationNameLocalized());
                }

                if (this.currentSession.getAltitude() != null && this.currentSession.getAltitude() != 0.0) {
                    location.put("altitude", (double)this.currentSession.getAltitude());
                }

                location.put("lat", this.currentSession.getPosition().getLatitude());
                location.put("lon", this.currentSession.getPosition().getLongitude());

                values.put("location",location);

                final DatabaseReference rootReference = FirebaseDatabase.getInstance().getReference();
                final DatabaseReference geoFireReference = rootReference.child("sessionGeo");
                final GeoFire geoFire = new GeoFire(geoFireReference);
                geoFire.setLocation(SessionKey, new GeoLocation(this.currentSession.getPosition().getLatitude(), this.currentSession.getPosition().getLongitude()));
            }
            FirebaseDatabase mFirebaseDatabase = FirebaseDatabase.getInstance();

            DatabaseReference sessionRef = mFirebaseDatabase.getReference("session").child(SessionKey);
            sessionRef.updateChildren(values);

            SharedPreferenceService.getInstance().save("current_session", "");


            // notify listeners
            for (MeasurementReceiver measurementReceiver : this.measurementReceivers) {
                measurementReceiver.measurementFinished(currentSession);
            }
        }
        // Receivers are cleared too, so listeners must register again for the next session.
        currentSession = null;
        handler = null;
        measurementReceivers.clear();
    }

    @Override
    public void stopController() {
    }

    @Override
    public MeasurementSession currentSession() {
        return this.currentSession;
    }

    @Override
    public boolean isMeasuring() {
        // True while a session object exists, even if the SDK is not active, and also while the
        // SDK is active without a session.
        return (this.currentSession != null) || sleipnirSDK.isActive();
    }


    @Override
    public void addMeasurementReceiver(MeasurementReceiver measurementReceiver) {
        // A receiver already in the list, by equals, is not added twice, so it is not notified
        // twice.
        if (!this.measurementReceivers.contains(measurementReceiver)) {
            this.measurementReceivers.add(measurementReceiver);
        }
    }

    @Override
    public void removeMeasurementReceiver(MeasurementReceiver measurementReceiver) {
        this.measurementReceivers.remove(measurementReceiver);
    }


    /**
     * Empty until startSession stores the pushed key, and readData uploads nothing while it is
     * empty; stopSession clears only the stored copy, not this field.
     */
    private String SessionKey = "";


    @Override
    public void newDirectionEvent(DirectionEvent event) {
        // Does not call readData, so a new direction shows up on the next poll or speed event.
        lastTime = event.getTime();
        currentDirection = event.getDirection();
    }

    /**
     * The true-direction and true-speed events are ignored; only the raw events feed the session.
     */
    @Override
    public void trueDirectionEvent(TrueDirectionEvent event) {

    }

    @Override
    public void speedChanged(SpeedEvent event) {

        // Runs before lastTime takes the new event time, so recovery from silence is reported on
        // the following check.
        this.updateMeasureStatus();
        this.lastTime = event.getTime();
        // This counter is shared with readData: it gates readData on being positive, and keys the
        // wind, windDirection and location children, which readData also increments after an
        // upload. The running mean is divided by the count of speed events alone.
        this.measurementPointSentCounter++;
        this.speedEventsCounter++;
        this.currentActualValueMS = event.getSpeed();
        if (this.currentActualValueMS > this.currentMaxValueMS) {
            this.currentMaxValueMS = this.currentActualValueMS;
        }
        // Incremental mean: with a mean of 4.0 after two events, a third speed of 7.0 gives 4.0 +
        // (7.0 - 4.0) / 3 = 5.0.
        this.currentMeanValueMS = this.currentMeanValueMS + (this.currentActualValueMS - this.currentMeanValueMS) / this.speedEventsCounter;
        // Each speed event produces a point at once instead of waiting for the next poll.
        this.readData();
    }

    @Override
    public void trueSpeedChanged(TrueSpeedEvent event) {

    }
}
