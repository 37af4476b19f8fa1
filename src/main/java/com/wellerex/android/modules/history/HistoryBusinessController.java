/*
 * Keeps the signed-in user's measurement sessions from the Firebase Realtime Database and hands
 * them to the history view grouped under day headers. The constructor starts a query on session
 * filtered by uid. Child events keep a key-ordered TreeMap current, and a single-value read marks
 * the first load done. Two flags, didFinish and didViewLoad, decide who delivers the list:
 * whichever of checkForUpdates and the first load ends second pushes it. View actions delete a
 * session on the server, forward sharing, or open a summary through the transaction listener.
 */
package com.wellerex.android.modules.history;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.measure.entity.MeasurementSession;
import com.wellerex.android.models.FirebaseSession;
import com.wellerex.android.models.FirebaseSessionLocation;
import com.wellerex.android.models.FirebaseSessionSourced;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.history.interfaces.IHistoryRepresentationHandler;
import com.wellerex.android.modules.history.interfaces.IHistoryRepresentationListener;
import com.wellerex.android.modules.history.interfaces.IHistoryTransactionHandler;
import com.wellerex.android.modules.history.interfaces.IHistoryTransactionListener;
import com.wellerex.android.util.Constants;
import com.wellerex.android.util.FormatUtil;
import com.wellerex.wellerexSDK.core.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class HistoryBusinessController extends BusinessAbstractController implements IHistoryRepresentationListener, IHistoryTransactionHandler, ChildEventListener {

    private static final long GRACE_TIME_BETWEEN_READ_MEASUREMENTS = 200000L;
    private IHistoryRepresentationHandler representationHandler;
    private IHistoryTransactionListener transactionListener;
    private static final String TAG = "HistoryBusiness";
    /**
     * Sessions keyed by database key and replaced in place when a child changes; iteration follows
     * the reversed comparator, which is the order rows appear in.
     */
    private TreeMap<String, MeasurementSession> orderedSessions;
    private boolean didFinish = false;
    private boolean didViewLoad = false;
    // Newest keys first
    private Comparator<String> comparator = new Comparator<String>() {

        @Override
        public int compare(String o1, String o2) {
            // Inverts String.compareTo, so the keys "a" and "b" iterate as "b" then "a".
            return o1.compareTo(o2)*-1;
        }
    };

    public HistoryBusinessController() {

        // No query starts unless a user is logged in, and in that case the map stays empty.
        if (MUser.getInstance().isUserLogged()) {

            getData();
        }

        orderedSessions = new TreeMap<>(comparator);
    }


    public void setTransactionListener(IHistoryTransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    public void setRepresentationHandler(IHistoryRepresentationHandler representationHandler) {

        this.representationHandler = representationHandler;
    }

    @Override
    public void startHistory() {

        // Only asks the view to present itself; the session list arrives separately through
        // checkForUpdates.
        representationHandler.showView();
    }

    private ArrayList<MeasurementSession> setHeader(ArrayList<MeasurementSession> measurementSessions) {

        if (!measurementSessions.isEmpty()) {

            String currentHeader = FormatUtil.formatweekDayDate(measurementSessions.get(0).getStartTime());
            measurementSessions.add(0, new MeasurementSession(currentHeader, true));

            for (int i = 1;i<measurementSessions.size();i++) {

                String newStringDate = FormatUtil.formatweekDayDate(measurementSessions.get(i).getStartTime());

                if (!currentHeader.equals(newStringDate)) {

                    currentHeader = newStringDate;
                    measurementSessions.add(i, new MeasurementSession(newStringDate, true));
                }
            }
        }

        return measurementSessions;
    }

    @Override
    public void deleteItem(MeasurementSession measurementSession) {

        // Removes session/<uuid> on the server only; the map entry goes later, when onChildRemoved
        // arrives for that key.
        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("session").child(measurementSession.getUuid());
        myRef.removeValue();
    }

    @Override
    public void shareItem(MeasurementSession measurementSession) {

        // generateScreenListener is inherited from the base controller and must be set before
        // anything is shared.
        generateScreenListener.generateScreen(measurementSession);
    }

    @Override
    public void viewItem(MeasurementSession measurementSession, boolean hasConnection) {

        transactionListener.moveToSummary(measurementSession, hasConnection, false);
    }

    /**
     * Called by the view from init and on each swipe refresh. Before the first load ends, it shows
     * the loading indicator on the first call only and leaves delivery to onDataChange. After the
     * load ends, it rebuilds the list from the map, which the child listener keeps live, without
     * running a new query.
     */
    @Override
    public void checkForUpdates() {

        if (!didViewLoad && !didFinish) {

            loadingRepresentation.show();
        }

        if (didFinish) {

            representationHandler.informationFromServer(getSessions());
        }

        // Once this is set, a later onDataChange pushes the list itself.
        didViewLoad = true;
    }

    /**
     * The child listener and the single-value listener sit on the same query; the value callback
     * ignores its snapshot and reads the map instead.
     */
    private void getData() {

        final FirebaseDatabase database = FirebaseDatabase.getInstance();

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Selects the children of session whose uid field equals the current user's uid.
            Query myRef = database.getReference("session").orderByChild("uid").equalTo(uid);

            if (didViewLoad) {

                loadingRepresentation.show();
            }

            // Registered on this object, so onChildAdded, onChildChanged and onChildRemoved below
            // keep orderedSessions current while the listener is attached.
            myRef.addChildEventListener(this);

            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // If the view has already asked, it is waiting, so the list is pushed now;
                    // otherwise checkForUpdates sends it later because didFinish is set.
                    if (didViewLoad) {

                        representationHandler.informationFromServer(getSessions());
                    }

                    didFinish = true;
                    loadingRepresentation.dismiss();
                }

                // A cancelled read ends the load as onDataChange does, with what the child listener
                // has delivered.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Passing null works because onDataChange never reads its snapshot.
                    onDataChange(null);
                }
            });

        }
    }

    @Override
    public void didReceivedNotification(Integer notificationType, Object... args) {

        // Only the shared-preference notification is handled; the view re-binds its current list
        // without new data.
        if (notificationType.equals(Constants.NOTIFICATION_SHARED_PREFERENCE)) {

            representationHandler.refreshData();
        }
    }

    private LinkedList<MeasurementSession> getSessions() {

        return addHeaders();
    }

    /**
     * Copies the sessions in map order, then inserts a header row, a MeasurementSession built from
     * the formatted day and true, before the first session and wherever the formatted day changes.
     * For example, sessions dated Mon, Mon, Sun give [Mon header, s1, s2, Sun header, s3]. Each
     * call returns a new list.
     */
    public LinkedList<MeasurementSession> addHeaders() {

        LinkedList<MeasurementSession> measurementSessions = new LinkedList<>();

        for (Map.Entry<String, MeasurementSession> entry : orderedSessions.entrySet()) {

            measurementSessions.add(entry.getValue());
        }

        // An empty map yields an empty list with no header.
        if (!measurementSessions.isEmpty()) {

            String currentHeader = FormatUtil.formatweekDayDate(measurementSessions.get(0).getStartTime());
            measurementSessions.add(0, new MeasurementSession(currentHeader, true));

            // Starts at 1 because index 0 now holds the first header. After a header is inserted
            // at i, the loop moves to i+1, the session that caused it, whose day now matches
            // currentHeader. So no header is ever read for a start time, and none is added twice.
            for (int i = 1;i<measurementSessions.size();i++) {

                String newStringDate = FormatUtil.formatweekDayDate(measurementSessions.get(i).getStartTime());

                if (!currentHeader.equals(newStringDate)) {

                    currentHeader = newStringDate;
                    MeasurementSession measurementSession = new MeasurementSession(newStringDate, true);
                    measurementSessions.add(i, measurementSession);
                }
            }
        }

        return measurementSessions;
    }

    @Override

    public void onChildAdded(DataSnapshot dataSnapshot, String s) {

        // A key with no data is skipped.
        if(dataSnapshot.exists()) {

            FirebaseSession firebaseSession = dataSnapshot.getValue(FirebaseSession.class);
            // The snapshot key, not the record's uid field, becomes the map key, so onChildChanged
            // replaces the same entry and onChildRemoved finds it.
            addMeasurementSession(firebaseSession, dataSnapshot.getKey());
        }
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        if(dataSnapshot.exists()) {

            FirebaseSession firebaseSession = dataSnapshot.getValue(FirebaseSession.class);
            addMeasurementSession(firebaseSession, dataSnapshot.getKey());
        }
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {

        // Drops only the map entry; the view sees the change at the next checkForUpdates.
        orderedSessions.remove(dataSnapshot.getKey());
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }


    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    /**
     * Converts one server record into a MeasurementSession stored under uid. Records missing
     * windMax, windMean or timeEnd are dropped. Location, wind direction and sourced weather are
     * copied only when present.
     */
    private void addMeasurementSession(FirebaseSession session, String uid) {

        if (session.getWindMax() != null && session.getWindMean() != null &&
                session.getTimeEnd() != null) {

            final MeasurementSession measurementSession = new MeasurementSession();
            measurementSession.setUuid(uid);

            FirebaseSessionLocation firebaseSessionLocation = session.getLocation();

            // Position and place name are set only when both coordinates exist; a name without
            // coordinates is ignored.
            if (firebaseSessionLocation != null && firebaseSessionLocation.getLat() != null &&
                    firebaseSessionLocation.getLon() != null) {

                LatLng latLng = new LatLng(firebaseSessionLocation.getLat(), firebaseSessionLocation.getLon());
                measurementSession.setPosition(latLng);

                if (firebaseSessionLocation.getName() != null) {
                    measurementSession.setGeoLocationNameLocalized(firebaseSessionLocation.getName());
                }
            }

            // Timestamps are treated as epoch milliseconds, as java.util.Date(long) expects.
            measurementSession.setStartTime(new Date(session.getTimeStart().longValue()));
            measurementSession.setWindSpeedMax(session.getWindMax().floatValue());
            measurementSession.setWindSpeedAvg(session.getWindMean().floatValue());
            measurementSession.setEndTime(new Date(session.getTimeEnd().longValue()));
            measurementSession.setDevice(session.getDeviceKey());

            if (session.getWindDirection() != null) {

                measurementSession.setWindDirection(session.getWindDirection().floatValue());
            }

            FirebaseSessionSourced firebaseSessionSourced = session.getSourced();

            if (firebaseSessionSourced != null) {

                if (firebaseSessionSourced.getPressure() != null) {

                    // intValue truncates any fraction, so 1013.7 becomes 1013.
                    measurementSession.setPressure(firebaseSessionSourced.getPressure().intValue());
                }

                if (firebaseSessionSourced.getIcon() != null) {


                    measurementSession.setIcon(firebaseSessionSourced.getIcon());
                }

                if (firebaseSessionSourced.getTemperature() != null) {

                    measurementSession.setTemperature(firebaseSessionSourced.getTemperature().floatValue());

                    // Temperature is stored in kelvin
                    float Ta = measurementSession.getTemperature() - 273.15f;
                    Float windChill = null;

                    // Scales by 3.6, the m/s-to-km/h factor, because the formula below takes km/h;
                    // an average of 5 becomes 18.
                    float v = measurementSession.getWindSpeedAvg() * 3.6f;
                    // Wind chill is only defined for Ta <= 10 °C and v >= 4.8 km/h
                    if (!(Ta > 10 || v < 4.8)) {
                        // Wind chill index in °C: 13.12 + 0.6215·Ta − 11.37·v^0.16 +
                        // 0.3965·Ta·v^0.16. For Ta = 0 °C (273.15 K) and v = 18 km/h, v^0.16 ≈
                        // 1.588, giving 13.12 − 18.06 ≈ −4.94 °C. The next line stores this in
                        // kelvin, about 268.21 K.
                        windChill = 13.12f + 0.6215f * Ta + (float) (-11.37f * Math.pow(v, 0.16f)) + (float) (0.3965f * Ta * Math.pow(v, 0.16f));
                        windChill += 273.15f;

                        measurementSession.setWindChill(windChill);
                    } else {

                        // Outside that range, for example Ta = 15 °C, wind chill is set to null.
                        measurementSession.setWindChill(windChill);
                    }
                }
            }

            // put overwrites any earlier session under the same key.
            orderedSessions.put(uid, measurementSession);

        }
    }


    /**
     * Orders sessions by start time, oldest first; it throws if either start time is null.
     */
    public class CustomComparator implements Comparator<MeasurementSession> {

        @Override
        public int compare(MeasurementSession o1, MeasurementSession o2) {

            return o1.getStartTime().compareTo(o2.getStartTime());
        }
    }
}
