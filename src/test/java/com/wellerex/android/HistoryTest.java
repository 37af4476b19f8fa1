/*
 * Robolectric tests of the history screen, reached as menu row 2 after starting the splash screen
 * and following it into the main activity. Each test seeds session records with the shared
 * helpers, then reads the list rows back through their view holders and asserts on the text shown,
 * on which screen the main frame holds after taps and back presses, and on what remains under
 * session/ after a delete.
 */
package com.wellerex.android;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class HistoryTest extends AppTest {

    /**
     * A finished session at one fixed position with mean 4.0, so its max is 6.0; returns the
     * pushed key.
     */
    private static String sessionAtTarifa(String uid, String place, long timeStart) {
        return session(uid, place, 36.01, -5.60, 4.0, timeStart, true);
    }

    /**
     * The rows as shown: a day header's text, or a session's place.
     */
    private static List<String> rows(RecyclerView list) {
        // Every row is read through its bound view holder, so the list must be short enough for
        // all rows to be laid out, or the lookup returns null and this throws.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView header = (TextView) row.findViewById(R.id.history_dayText);
            // A row holding the day-text view is recorded as the literal "day", not its text, so
            // the expected strings do not depend on date formatting.
            rows.add(header != null ? "day" : ((TextView) row.findViewById(R.id.txtLocationHistory)).getText().toString());
        }
        return rows;
    }

    @Test
    public void noSessionsShowsTheNoMeasurementsView() {
        signedIn("nia@example.org", "weather");
        Activity main = Host.follow(Host.start(SplashScreen.class));
        // The user has no sessions at all, so the empty-state view must be visible.
        menuRow(main, 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.history_no_measurements).getVisibility());
    }

    @Test
    public void listsTheUsersSessionsByDayNewestFirstAndDeletesAndOpensThem() {
        String uid = signedIn("max@example.org", "windsurfing");
        // Only hour and minute are zeroed, so today lies within a minute after midnight and each
        // offset below stays on the intended day.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        long today = midnight.getTimeInMillis();
        sessionAtTarifa(uid, "Yesterday", today - 12 * 3600000L);
        // Belongs to another uid and must not appear in this user's list.
        sessionAtTarifa("someone-else", "Elsewhere", today + 10 * 3600000L);
        sessionAtTarifa(uid, "Eleven", today + 11 * 3600000L);
        sessionAtTarifa(uid, "Noon", today + 12 * 3600000L);
        // A record holding only a uid; the expected rows show it is not listed, though it stays in
        // the database.
        FirebaseDatabase.getInstance().getReference("session").push().child("uid").setValue(uid);

        final Activity main = Host.follow(Host.start(SplashScreen.class));
        menuRow(main, 2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.history_recycler);
        // Newest first, each day preceded by its header: Noon (12 h) before Eleven (11 h) today,
        // then yesterday's session.
        assertEquals("[day, Noon, Eleven, day, Yesterday]", rows(list).toString());

        // Position 1 is the first session under today's header, the Noon one.
        Host.tap(list.findViewHolderForAdapterPosition(1).itemView);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(main, R.id.MainFrame).equals("SummaryViewController");
            }
        });
        assertEquals("Noon", text(main, R.id.txtSummaryPlace));
        main.onBackPressed();
        Host.idle();
        assertEquals("HistoryViewController", shown(main, R.id.MainFrame));

        // After the back press position 1 is Noon again, and its delete icon removes it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDeleteHistoryRow).performClick();
        Host.idle();
        assertEquals("[day, Eleven, day, Yesterday]", rows(list).toString());
        Map<?, ?> sessions = (Map<?, ?>) node("session");
        // Five records were pushed; removing Noon leaves Yesterday, Elsewhere, Eleven and the
        // uid-only record, which makes 4.
        assertEquals(4, sessions.size());
        assertFalse(sessions.toString().contains("Noon"));
    }

    @Test
    public void aRecycledRowShowsTheArrowOfItsNewSession() {
        String uid = signedIn("oli@example.org", "sailing");
        long now = System.currentTimeMillis();
        String levante = sessionAtTarifa(uid, "Levante", now - 120000);
        FirebaseDatabase.getInstance().getReference("session").child(levante).child("windDirection").setValue(90.0);
        sessionAtTarifa(uid, "Still", now - 60000);

        Activity main = Host.follow(Host.start(SplashScreen.class));
        menuRow(main, 2);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.history_recycler);
        List<String> rows = rows(list);
        RecyclerView.ViewHolder stillRow = list.findViewHolderForAdapterPosition(rows.indexOf("Still"));
        // Rebinding Still's holder to Levante's position mimics recycling: the arrow must be set
        // for Levante's 90° direction.
        list.getAdapter().bindViewHolder(stillRow, rows.indexOf("Levante"));
        assertNotNull(((ImageView) stillRow.itemView.findViewById(R.id.history_windArrowView)).getDrawable());
    }

    @Test
    public void aPlaceWhoseWeatherHasNoPressureStillOpensTheSummary() {
        String uid = signedIn("pia@example.org", "sailing");
        session(uid, "Reykjavik", 64.15, -21.94, 4.0, System.currentTimeMillis() - 60000, true);
        final Activity main = Host.follow(Host.start(SplashScreen.class));
        menuRow(main, 2);
        // Position 1 is the only session, right under its day header.
        Host.tap(((RecyclerView) main.findViewById(R.id.history_recycler)).findViewHolderForAdapterPosition(1).itemView);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(main, R.id.MainFrame).equals("SummaryViewController");
            }
        });
        assertEquals("Reykjavik", text(main, R.id.txtSummaryPlace));
        // The summary still opens, with a dash in the pressure field for this position.
        assertEquals("-", text(main, R.id.txtSummaryPressure));
    }
}
