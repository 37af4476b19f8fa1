package com.wellerex.android;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.models.MUser;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.host.Backend;
import com.wellerex.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

/**
 * Each test starts from a fresh install: no data, nobody signed in, permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshInstall() throws Exception {
        // Every test runs against a backend started here; the wipe and sign-out below come after
        // it.
        Backend.start();
        // Removing the root clears every node, so sessions and queued tasks from an earlier test
        // can't carry into the next.
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        // The user singleton is static and outlives the sign-out, so it is cleared on its own.
        MUser.getInstance().clean();
        Host.grantPermissions();
        Host.idle();
    }

    /**
     * An e-mail account (password secret1, made if new) signed in, with its session stored as a
     * login leaves it.
     */
    protected static String signedIn(String email, String activity) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Creating fails when the address already has an account, for example from an earlier
        // call; the same password then signs in instead.
        Task<AuthResult> made = auth.createUserWithEmailAndPassword(email, "secret1");
        // getResult() throws on a failed or unfinished task, so a wrong password for an existing
        // account stops the test here.
        String uid = (made.isSuccessful() ? made : auth.signInWithEmailAndPassword(email, "secret1")).getResult().getUser().getUid();
        SharedPreferenceService preferences = SharedPreferenceService.getInstance();
        // These keys stand for a finished login; the uid is stored as the authToken.
        preferences.save("LoggedIn", true);
        preferences.save("authToken", uid);
        preferences.save("email", email);
        // With null, this call stores no activity.
        if (activity != null) {
            preferences.save("activity", activity);
        }
        return uid;
    }

    /**
     * The device's last known fix.
     */
    protected static void locatedAt(double lat, double lon) {
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * A session record under session/, max 2 m/s over the mean; a place or position only when
     * given, an end a minute after the start when finished; its key.
     */
    protected static String session(String uid, String place, Double lat, Double lon, double windMean, long timeStart, boolean finished) {
        Map<String, Object> session = new HashMap<>();
        session.put("uid", uid);
        session.put("timeStart", timeStart);
        if (finished) {
            // Example: timeStart 1000 gives timeEnd 61000.
            session.put("timeEnd", timeStart + 60000);
        }
        session.put("windMean", windMean);
        // Example: windMean 4.0 stores windMax 6.0.
        session.put("windMax", windMean + 2);
        // Only lat decides whether a location is written: lon is then stored as given, and a place
        // without lat is dropped.
        if (lat != null) {
            Map<String, Object> location = new HashMap<>();
            location.put("name", place);
            location.put("lat", lat);
            location.put("lon", lon);
            session.put("location", location);
        }
        // push() makes a fresh time-ordered key, so records never overwrite each other.
        DatabaseReference pushed = FirebaseDatabase.getInstance().getReference("session").push();
        pushed.setValue(session);
        return pushed.getKey();
    }

    /**
     * The value stored at the path, null for none.
     */
    protected static Object node(String path) {
        // The result is read at once, so the read must have completed by the time get() returns;
        // otherwise getResult() throws.
        return FirebaseDatabase.getInstance().getReference(path).get().getResult().getValue();
    }

    /**
     * The simple class name of the screen shown in the container, null for none.
     */
    protected static String shown(Activity activity, int container) {
        // Only an AppCompatActivity has a support fragment manager; any other activity fails the
        // cast.
        Fragment fragment = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(container);
        return fragment == null ? null : fragment.getClass().getSimpleName();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void menuRow(Activity main, int position) {
        ((RecyclerView) main.findViewById(R.id.lstMenu)).findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle();
    }
}
