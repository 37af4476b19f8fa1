package com.wellerex.android;

import android.app.Activity;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.host.Backend;
import com.wellerex.host.Host;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MapTest extends AppTest {

    private static final long HOUR = 3600000L;
    private GoogleMap map;

    private void awaitMarkers(final int count) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMarkers().size() == count;
            }
        });
    }

    @Test
    public void showsTheWindowsSessionsTheirPanelAndLiveOnes() {
        signedIn("ned@example.org", "sailing");
        locatedAt(36.0, -5.6);
        long now = System.currentTimeMillis();
        session("someone", null, 41.39, 2.17, 3.0, now - 20 * HOUR, true);
        session("someone", null, 36.011, -5.601, 7.0, now - 2 * HOUR, true);
        session("someone", null, 36.010, -5.600, 5.0, now - HOUR, true);
        Backend.watchSessions();

        Activity main = Host.follow(Host.start(SplashScreen.class));
        menuRow(main, 1);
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
        session("someone", null, 36.02, -5.61, 9.0, System.currentTimeMillis(), false);
        awaitMarkers(4);
    }
}
