// Stand-in (stubs/) for the crash-reporting kit loader (not served).
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the kit loader of the crash-reporting client: it only remembers the kits started.
 */
public class Fabric {

    private static Object[] kits = new Object[0];

    public static void with(Context context, Object... startedKits) {
        // Starts nothing, unlike the real loader, which initializes each kit.
        kits = startedKits;
    }
}
