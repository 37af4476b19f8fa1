package com.wellerex.android;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.masters.SplashScreen;
import com.wellerex.host.Host;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    private static Fragment shownIn(Activity activity, int container) {
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void freshInstallLandsOnTheSelectorWithTheTourOverIt() {
        Activity activity = Host.follow(Host.start(SplashScreen.class));
        assertTrue(activity instanceof LoginMasterViewController);
        assertEquals("SelectorViewController", shownIn(activity, R.id.flMainContent).getClass().getSimpleName());
        assertEquals("TourViewController", shownIn(activity, R.id.flSecondaryContent).getClass().getSimpleName());
        assertTrue(Host.texts(activity.findViewById(R.id.flMainContent)).contains("Sign up"));
    }

    @Test
    public void signedInUserLandsOnTheMainScreenWithMenuAndNewsFeed() {
        signedIn("ana@example.org", "sailing");
        Activity activity = Host.follow(Host.start(SplashScreen.class));
        assertTrue(activity instanceof MasterViewController);
        assertEquals("MenuViewController", shownIn(activity, R.id.leftMenu).getClass().getSimpleName());
        assertEquals("NewsFeedViewController", shownIn(activity, R.id.MainFrame).getClass().getSimpleName());
        WebView news = (WebView) activity.findViewById(R.id.webview);
        assertEquals("https://company.example/promotion/android", Shadows.shadowOf(news).getLastLoadedUrl());
    }
}
