package com.wellerex.android.interfaces;

/**
 * Listener fot TabActivity events in the app
 */
public interface ITabActivityListener {
    /**
     * index is the position of the selected tab.
     */
    public void tabSelected(int index);
}
