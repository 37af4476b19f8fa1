/*
 * Robolectric test of the map screen: sessions seeded at set ages appear as markers filtered by an
 * hours window that the hours label cycles through on each tap. The map is captured through
 * getMapAsync into a field, and awaitMarkers polls it until the marker count matches. Clicking the
 * newest marker fills an info panel with its speeds and a nearby list, and an unfinished session
 * pushed while the map listens over the backend socket adds a live marker.
 */
package com.wellerex.android;

import android.app.Activity;
import android.view.View;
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

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MapTest extends AppTest {

    private static final long HOUR = 3600000L;
    /**
     * Set by the map-ready callback; null until that callback runs.
     */
    private GoogleMap map;

    /**
     * Polls until the map holds exactly the given number of markers.
     */
    private void awaitMarkers(final int count) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMarkers().size() == count;
            }
        });
    }

    private void clickNewest() {
        for (Marker marker : map.getMarkers()) {
            // Only the session started an hour ago sits at exactly this latitude.
            if (marker.getPosition().latitude == 36.010) {
                map.performMarkerClick(marker);
            }
        }
        Host.idle();
    }

    @Test
    public void showsTheWindowsSessionsTheirPanelAndLiveOnes() {
        signedIn("ned@example.org", "sailing");
        locatedAt(36.0, -5.6);
        long now = System.currentTimeMillis();
        // The far-off session lies 20 h back, so it shows only in the 24 h window and never counts
        // as nearby.
        session("someone", null, 41.39, 2.17, 3.0, now - 20 * HOUR, true);
        session("someone", null, 36.011, -5.601, 7.0, now - 2 * HOUR, true);
        session("someone", null, 36.010, -5.600, 5.0, now - HOUR, true);
        String easterly = session("someone", null, 36.012, -5.602, 6.0, now - 20 * HOUR, true);
        FirebaseDatabase.getInstance().getReference("session").child(easterly).child("windDirection").setValue(90.0);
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
        // Shorter windows hold just the 1 h and 2 h sessions; each tap advances the window until
        // it reads 24 h, which adds both 20 h sessions.
        while (!text(main, R.id.map_hoursTextView).equals("24 h")) {
            awaitMarkers(2);
            main.findViewById(R.id.map_hoursTextView).performClick();
        }
        awaitMarkers(4);

        clickNewest();
        assertEquals("5.0", text(main, R.id.info_avgSpeedTextView));
        // The max is the session's own max, 5.0 + 2 = 7.0; no direction was stored, so wind shows
        // a dash.
        assertEquals("7.0", text(main, R.id.info_maxTextView));
        assertEquals("-", text(main, R.id.info_windTextView));
        ListView nearby = (ListView) main.findViewById(R.id.info_nearbyListView);
        // The three sessions near the clicked one within 24 h; the far one is left out.
        assertEquals(3, nearby.getAdapter().getCount());
        View easterlyRow = nearby.getAdapter().getView(2, null, nearby);
        assertEquals("E", ((TextView) easterlyRow.findViewById(R.id.nearby_windTextView)).getText().toString());
        // Reusing the easterly row for position 0 must reset its direction text to a dash.
        View recycled = nearby.getAdapter().getView(0, easterlyRow, nearby);
        assertEquals("-", ((TextView) recycled.findViewById(R.id.nearby_windTextView)).getText().toString());

        main.findViewById(R.id.map_hoursTextView).performClick();
        assertEquals("3 h", text(main, R.id.map_hoursTextView));
        awaitMarkers(2);
        clickNewest();
        assertEquals(2, nearby.getAdapter().getCount());

        // The live session is pushed only once the map holds a socket connection, so its arrival
        // is pushed to the screen.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Backend.socketClients() > 0;
            }
        });
        // No end time, so it is a session still running.
        session("someone", null, 36.02, -5.61, 9.0, System.currentTimeMillis(), false);
        awaitMarkers(3);

        menuRow(main, 2);
        menuRow(main, 1);
        assertEquals("3 h", text(main, R.id.map_hoursTextView));
        // Reopening the map keeps the 3 h window, and the count goes back to 2.
        awaitMarkers(2);
    }
}
