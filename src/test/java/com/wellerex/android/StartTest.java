/*
 * Drives the app from SplashScreen the way a user would and checks where each kind of user lands.
 * Every test starts the splash screen and works with the activity Host.follow hands back. The
 * tests cover a fresh install, a closed tour, a signed-in user with no activity, the tips screen
 * and a fully signed-in user. Which controller each container shows is checked by name through
 * shown, and the account and stored data come from helpers of the base test class.
 */
package com.wellerex.android;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.ui.tour.TourActivity;
import com.wellerex.host.Host;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void freshInstallLandsOnTheSelectorWithTheTourOverIt() {
        Activity activity = Host.follow(Host.start(SplashScreen.class));
        assertTrue(activity instanceof LoginMasterViewController);
        // The tour sits in the secondary container on top of the selector in the main one.
        assertEquals("SelectorViewController", shown(activity, R.id.flMainContent));
        assertEquals("TourViewController", shown(activity, R.id.flSecondaryContent));
        assertTrue(Host.texts(activity.findViewById(R.id.flMainContent)).contains("Sign up"));
    }

    @Test
    public void closingTheTourOnItsLastPageLeavesTheSelectorUsable() {
        Activity activity = Host.follow(Host.start(SplashScreen.class));
        // Three Next clicks walk past the last tour page. Host.idle after each click lets the
        // resulting screen changes run before the next click.
        for (int page = 0; page < 3; page++) {
            activity.findViewById(R.id.btnTourNext).performClick();
            Host.idle();
        }
        // With the tour closed the secondary container shows nothing, and the selector underneath
        // still reacts to clicks.
        assertNull(shown(activity, R.id.flSecondaryContent));
        activity.findViewById(R.id.llEmailAccount).performClick();
        Host.idle();
        assertEquals("LoginViewController", shown(activity, R.id.flMainContent));
    }

    @Test
    public void signedInUserWithoutActivityGetsTheActivityChoice() {
        // The second argument is null, which is the case the test name calls a user without an
        // activity.
        signedIn("bo@example.org", null);
        Activity activity = Host.follow(Host.start(SplashScreen.class));
        assertTrue(activity instanceof LoginMasterViewController);
        assertEquals("FeedbackViewContoller", shown(activity, R.id.flSecondaryContent));
        // The activity choice replaces the main content, which is hidden entirely.
        assertEquals(View.GONE, activity.findViewById(R.id.flMainContent).getVisibility());
    }

    @Test
    public void tipsRowOpensTheMeasuringTipsUntilClosed() {
        signedIn("cy@example.org", "weather");
        Activity main = Host.follow(Host.start(SplashScreen.class));
        // Row 3 of the menu is the tips row; its activity is taken up through Host.follow.
        menuRow(main, 3);
        Activity tips = Host.follow(main);
        assertTrue(tips instanceof TourActivity);
        assertTrue(Host.texts(tips.getWindow().getDecorView()).contains("Face the wind"));
        for (int page = 0; page < 3; page++) {
            tips.findViewById(R.id.btnTourNext).performClick();
        }
        // Paging past the end finishes only the tips activity, leaving the main screen running
        // beneath it.
        assertTrue(tips.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signedInUserLandsOnTheMainScreenWithMenuAndNewsFeed() {
        String uid = signedIn("ana@example.org", "sailing");
        // The device token is stored before start-up so that the signed-in start can register it
        // under the user's record, as checked on the last line.
        SharedPreferenceService.getInstance().save("gcmDeviceToken", "device-token-1");
        Activity activity = Host.follow(Host.start(SplashScreen.class));
        assertTrue(activity instanceof MasterViewController);
        assertEquals("MenuViewController", shown(activity, R.id.leftMenu));
        assertEquals("NewsFeedViewController", shown(activity, R.id.MainFrame));
        WebView news = (WebView) activity.findViewById(R.id.webview);
        // The news feed WebView must have loaded the promotion page.
        assertEquals("https://company.example/promotion/android", Shadows.shadowOf(news).getLastLoadedUrl());
        assertTrue(node("user/" + uid + "/notificationId/gcm/device-token-1") instanceof Long);
    }
}
