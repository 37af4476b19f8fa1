/*
 * Fragment base class that inflates its layout once through the subclass's init and returns that
 * same view on every later onCreateView. When the activity is created it passes any saved bundle
 * to restoreData and then calls resume. State saving goes through the platform callback to the
 * subclass hook onsaveInstanceState.
 */
package com.wellerex.android.abstracts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellerex.android.interfaces.IBackPressed;
import com.wellerex.android.interfaces.IMasterViewController;

public abstract class ViewAbstractController extends Fragment implements IBackPressed {

    public String tag;
    protected View view;
    protected Bundle savedInstanceState;
    protected IMasterViewController masterViewController;
    protected boolean isThisViewRunning;


    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMasterViewController(IMasterViewController masterViewController) {
        this.masterViewController = masterViewController;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // The view is cached per fragment instance, so a fragment coming back from the back stack
        // reuses it and init runs only once.
        if (view == null) {
            view = init(inflater, container);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // restoreData runs only when a saved bundle exists, and always before resume, so resume
        // sees restored data.
        if (savedInstanceState != null) restoreData(savedInstanceState);
        isThisViewRunning = true;
        resume();
    }


    public abstract View init(LayoutInflater inflater, ViewGroup container);

    public abstract void onsaveInstanceState(Bundle savedInstanceState);

    public abstract void restoreData(Bundle savedInstanceState);

    public abstract void resume();

    public void onBackPressed() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The superclass saves first, then the subclass adds its own entries to the same bundle.
        onsaveInstanceState(outState);
    }
}
