package com.wellerex.android;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HistoryTest extends AppTest {

    private static void session(String uid, String place, long timeStart) {
        Map<String, Object> location = new HashMap<>();
        location.put("name", place);
        location.put("lat", 36.01);
        location.put("lon", -5.60);
        Map<String, Object> session = new HashMap<>();
        session.put("uid", uid);
        session.put("timeStart", timeStart);
        session.put("timeEnd", timeStart + 60000);
        session.put("windMean", 4.0);
        session.put("windMax", 6.0);
        session.put("location", location);
        FirebaseDatabase.getInstance().getReference("session").push().setValue(session);
    }

    /**
     * The rows as shown: a day header's text, or a session's place.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView header = (TextView) row.findViewById(R.id.history_dayText);
            rows.add(header != null ? "day" : ((TextView) row.findViewById(R.id.txtLocationHistory)).getText().toString());
        }
        return rows;
    }

    private static String shownInMainFrame(Activity main) {
        Fragment fragment = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.MainFrame);
        return fragment.getClass().getSimpleName();
    }

    @Test
    public void noSessionsShowsTheNoMeasurementsView() {
        signedIn("nia@example.org", "weather");
        Activity main = Host.follow(Host.start(SplashScreen.class));
        ((RecyclerView) main.findViewById(R.id.lstMenu)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.history_no_measurements).getVisibility());
    }

    @Test
    public void listsTheUsersSessionsByDayNewestFirstAndDeletesAndOpensThem() {
        String uid = signedIn("max@example.org", "windsurfing");
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long today = midnight.getTimeInMillis();
        session(uid, "Yesterday", today - 12 * 3600000L);
        session("someone-else", "Elsewhere", today + 10 * 3600000L);
        session(uid, "Eleven", today + 11 * 3600000L);
        session(uid, "Noon", today + 12 * 3600000L);
        FirebaseDatabase.getInstance().getReference("session").push().child("uid").setValue(uid);

        final Activity main = Host.follow(Host.start(SplashScreen.class));
        ((RecyclerView) main.findViewById(R.id.lstMenu)).findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.idle();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.history_recycler);
        assertEquals("[day, Noon, Eleven, day, Yesterday]", rows(list).toString());

        Host.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownInMainFrame(main).equals("SummaryViewController");
            }
        });
        assertEquals("Noon", ((TextView) main.findViewById(R.id.txtSummaryPlace)).getText().toString());
        main.onBackPressed();
        Host.idle();
        assertEquals("HistoryViewController", shownInMainFrame(main));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDeleteHistoryRow).performClick();
        Host.idle();
        assertEquals("[day, Eleven, day, Yesterday]", rows(list).toString());
        Map<?, ?> sessions = (Map<?, ?>) FirebaseDatabase.getInstance().getReference("session").get().getResult().getValue();
        assertEquals(4, sessions.size());
        assertFalse(sessions.toString().contains("Noon"));
    }
}
