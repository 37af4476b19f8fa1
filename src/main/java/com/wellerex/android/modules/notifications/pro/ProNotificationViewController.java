/*
 * Shows a static notifications screen whose three texts come from string resources, and records
 * how long the user spends on it. init inflates the layout and fills the text views. Apart from
 * usage tracking, the other lifecycle hooks are empty. onResume creates a fresh tracking object,
 * starts it and logs a begin event. onPause ends that object and logs an end event with its
 * properties, so onPause depends on onResume having run first.
 */
package com.wellerex.android.modules.notifications.pro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.util.UserTracking;
import com.wellerex.android.util.UserTrackingObject;

public class ProNotificationViewController extends ViewAbstractController {

    private TextView tvMainText;
    private TextView tvNotificaitionsHeader;
    private TextView tvNotificationsText;
    /**
     * Replaced on every onResume and read in onPause; it stays null until the first resume.
     */
    private UserTrackingObject userTrackingObject;

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        // The inflated view goes into the inherited field and is also returned.
        view = inflater.inflate(R.layout.fragment_pro_notifications,container,false);
        tvMainText = (TextView) view.findViewById(R.id.tvMainText);
        tvNotificaitionsHeader = (TextView) view.findViewById(R.id.tvNotificationHeader);
        tvNotificationsText = (TextView) view.findViewById(R.id.tvNotificationText);
        tvMainText.setText(getString(R.string.pro_notifications_main_text));
        tvNotificaitionsHeader.setText(getString(R.string.tab_notifications));
        tvNotificationsText.setText(getString(R.string.showcase_multiple_notifications_init));
        return view;
    }

    @Override
    public void resume() {

    }

    @Override
    public void onsaveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        userTrackingObject = new UserTrackingObject();
        userTrackingObject.start();
        UserTracking.getInstance().track("Notifications-Pro::Began");
    }

    @Override
    public void onPause() {
        super.onPause();
        userTrackingObject.end();
        UserTracking.getInstance().track("Notifications-Pro::Ended", userTrackingObject.getProperties());
    }
}
