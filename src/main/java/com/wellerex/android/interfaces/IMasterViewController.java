/*
 * Declares what callers can ask of the hosting screen controller: the measurement controller,
 * opening, locking and unlocking the menu, presenting or adding fragments by tag, blocking the
 * back button, handleButton, hasCompass and validateUserNoLogged.
 */
package com.wellerex.android.interfaces;

import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.measure.interfaces.MeasurementController;

/**
 * Interface that present the main View controller contract
 */
public interface IMasterViewController {
    public MeasurementController getMeasurementController();

    public void openMenu();

    public void lockMenu();

    public void unlockMenu();

    public void presetFragment(String iTag);

    public void presetFragmentMenu(String iTag);

    public void addFragment(ViewAbstractController view, String tag);

    public void blockBackButton(boolean block);

    public void handleButton(boolean isIndexFragment);

    public boolean hasCompass();

    public void validateUserNoLogged();

}
