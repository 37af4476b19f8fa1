/*
 * View side of the forecast screen. init inflates the forecast layout into the inherited view
 * field, and showView asks the master controller to present this controller under its inherited
 * tag.
 */
package com.wellerex.android.modules.forecast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.modules.forecast.interfaces.IForecastRepresentationHandler;

public class ForecastViewController extends ViewAbstractController implements IForecastRepresentationHandler {

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {

        // attachToRoot is false, so the container only supplies layout parameters and the caller
        // attaches the returned view.
        view = inflater.inflate(R.layout.view_forecast, container, false);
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
    public void showView() {

        masterViewController.presetFragment(tag);
    }
}
