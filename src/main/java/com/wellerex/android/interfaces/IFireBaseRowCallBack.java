package com.wellerex.android.interfaces;

import com.google.firebase.database.DataSnapshot;

/**
 * Callback for the functions that query in fire base
 */

public interface IFireBaseRowCallBack {
    /**
     * Receives the snapshot returned by a successful query.
     */
    public void onSuccess(DataSnapshot snapshot);
    public void onError();
}
