package com.wellerex.android.ui.tour;

import android.os.Bundle;

import com.wellerex.android.modules.tour.TourViewController;
import com.wellerex.android.ui.SingleScreenActivity;

/**
 * Hosts the tour on its own, for the measuring tips of the menu (extra "tips" = true).
 */
public class TourActivity extends SingleScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TourViewController tourViewController = new TourViewController();
        tourViewController.setTag(TourViewController.class.getSimpleName());
        tourViewController.setMasterViewController(this);
        addFragment(tourViewController, tourViewController.tag);
        presetFragment(tourViewController.tag);
    }
}
