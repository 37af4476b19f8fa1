// Stand-in (stubs/) for the wind-meter SDK, a device (the maker's, not fetched).
package com.wellerex.wellerexSDK.core.sleipnir.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellerex.wellerexSDK.core.listener.PlugListener;

/**
 * Stand-in for the wind-meter SDK (a device): a headset-plug broadcast with a microphone means
 * the meter is plugged in.
 */
public class HeadsetIntentReceiver extends BroadcastReceiver {

    private final PlugListener listener;

    public HeadsetIntentReceiver(PlugListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean plugged = intent.getIntExtra("state", 0) == 1 && intent.getIntExtra("microphone", 0) == 1;
        listener.onHeadsetStatusChanged(plugged);
        listener.isSleipnirPlugged(plugged);
    }
}
