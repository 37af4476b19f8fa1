// Stand-in (stubs/) for Google Play services (not served).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services (not served): a status code and, where the user can fix it,
 * the screen that does so.
 */
public final class Status implements Result {

    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("Nothing to resolve");
        }
        activity.startActivityForResult(resolution, requestCode);
    }
}
