// Stand-in (stubs/) for the app's servers and the Android host, for the tests and the start.
package com.wellerex.host;

import android.app.Activity;
import android.view.View;

import com.wellerex.android.masters.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the launcher under Robolectric as its host, with the backend replacement on
 * 127.0.0.1, and prints where it lands, the texts on screen and a screenshot's path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Backend.start();
        Host.grantPermissions();
        Activity activity = Host.follow(Host.start(SplashScreen.class));
        View screen = activity.getWindow().getDecorView();
        File screenshot = new File("target/start-screenshot.png");
        Host.screenshot(screen, screenshot);
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Texts on screen: " + Host.texts(screen));
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
    }
}
