package com.wellerex.android.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.interfaces.IMasterViewController;
import com.wellerex.android.measure.interfaces.MeasurementController;

/**
 * An activity that shows one screen, with no menu and no measuring.
 */
public abstract class SingleScreenActivity extends AppCompatActivity implements IMasterViewController {

    private ViewAbstractController screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_screen);
    }

    @Override
    public void addFragment(ViewAbstractController view, String tag) {
        screen = view;
    }

    @Override
    public void presetFragment(String iTag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flScreenContent, screen, iTag).commit();
    }

    @Override
    public MeasurementController getMeasurementController() {
        return null;
    }

    @Override
    public void openMenu() {
    }

    @Override
    public void lockMenu() {
    }

    @Override
    public void unlockMenu() {
    }

    @Override
    public void presetFragmentMenu(String iTag) {
    }

    @Override
    public void blockBackButton(boolean block) {
    }

    @Override
    public void handleButton(boolean isIndexFragment) {
    }

    @Override
    public boolean hasCompass() {
        return false;
    }

    @Override
    public void validateUserNoLogged() {
    }
}
