package com.wellerex.android;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.host.Backend;
import com.wellerex.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MapTest extends AppTest {

    private static final long HOUR = 3600000L;
    private GoogleMap map;

    private static void session(double lat, double lon, double windMean, long timeStart, boolean finished) {
        Map<String, Object> location = new HashMap<>();
        location.put("lat", lat);
        location.put("lon", lon);
        Map<String, Object> session = new HashMap<>();
        session.put("uid", "someone");
        session.put("timeStart", timeStart);
        if (finished) {
            session.put("timeEnd", timeStart + 60000);
        }
        session.put("windMean", windMean);
        session.put("windMax", windMean + 2);
        session.put("location", location);
        FirebaseDatabase.getInstance().getReference("session").push().setValue(session);
    }

    private void awaitMarkers(final int count) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMarkers().size() == count;
            }
        });
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWindowsSessionsTheirPanelAndLiveOnes() {
        signedIn("ned@example.org", "sailing");
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location tarifa = new Location(LocationManager.GPS_PROVIDER);
        tarifa.setLatitude(36.0);
        tarifa.setLongitude(-5.6);
        tarifa.setTime(System.currentTimeMillis());
        Shadows.shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, tarifa);
        long now = System.currentTimeMillis();
        session(41.39, 2.17, 3.0, now - 20 * HOUR, true);
        session(36.011, -5.601, 7.0, now - 2 * HOUR, true);
        session(36.010, -5.600, 5.0, now - HOUR, true);
        Backend.watchSessions();

        Activity main = Host.follow(Host.start(SplashScreen.class));
        ((RecyclerView) main.findViewById(R.id.lstMenu)).findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.idle();
        ((MapView) main.findViewById(R.id.map_view)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        Host.idle();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMarkers().size() > 0;
            }
        });
        while (!text(main, R.id.map_hoursTextView).equals("24 h")) {
            awaitMarkers(text(main, R.id.map_hoursTextView).equals("24 h") ? 3 : 2);
            main.findViewById(R.id.map_hoursTextView).performClick();
        }
        awaitMarkers(3);

        Marker newest = null;
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == 36.010) {
                newest = marker;
            }
        }
        map.performMarkerClick(newest);
        Host.idle();
        assertEquals("5.0", text(main, R.id.info_avgSpeedTextView));
        assertEquals("7.0", text(main, R.id.info_maxTextView));
        assertEquals("-", text(main, R.id.info_windTextView));
        ListView nearby = (ListView) main.findViewById(R.id.info_nearbyListView);
        assertEquals(2, nearby.getAdapter().getCount());

        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.socketClients() > 0;
            }
        });
        session(36.02, -5.61, 9.0, System.currentTimeMillis(), false);
        awaitMarkers(4);
    }
}
