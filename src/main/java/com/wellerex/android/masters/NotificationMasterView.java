/*
 * Shows the notification screens. Fragments register by tag, and `presetFragment` displays one
 * while keeping a stack of tags, so back returns to the screen shown before. A tag presented again
 * moves to the top instead of appearing twice. `blockBackButton(true)` makes back presses do
 * nothing. The measurement-related interface methods return null or false, or do nothing.
 */
package com.wellerex.android.masters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.interfaces.IMasterViewController;
import com.wellerex.android.measure.entity.Subscription;
import com.wellerex.android.measure.interfaces.MeasurementController;

import java.util.HashMap;
import java.util.Stack;

public class NotificationMasterView extends AppCompatActivity implements IMasterViewController {

    private HashMap<String, ViewAbstractController> items = new HashMap<>();
    //This string is to check which fragment is shown to go back correctly
    private String currentTag;


    private Subscription subscription;
    /**
     * Holds each tag at most once, with the most recently shown tag on top.
     */
    private Stack<String> fragmentsStack = new Stack<>();
    private boolean onBackPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
    }

    @Override
    public void addFragment(ViewAbstractController fr, String tag) {
        items.put(tag, fr);
    }

    @Override
    public void presetFragment(String tag) {
        // Example: showing A, B, C and then A again leaves the stack as B, C, A, so the next back
        // press shows C.
        if (fragmentsStack.contains(tag)) {
            fragmentsStack.remove(tag);
        }
        fragmentsStack.push(tag);

        handleFragments(tag);
    }

    /**
     * Leaves the stack untouched, since both `presetFragment` and `onBackPressed` call it. The
     * transaction is not added to the fragment back stack, so only this tag stack drives back
     * navigation.
     */
    private void handleFragments(String tag) {
        currentTag = tag;
        Fragment fragment = items.get(tag);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.flMainContent, fragment)
                .commit();
    }

    @Override
    public void presetFragmentMenu(String tag) {
    }

    @Override
    public MeasurementController getMeasurementController() {
        return null;
    }

    @Override
    public boolean hasCompass() {
        return false;
    }

    @Override
    public void openMenu() {
    }

    @Override
    public void validateUserNoLogged() {
        //Not implemented in this class
    }

    @Override
    public void unlockMenu() {
        //Not implemented in this class
    }

    @Override
    public void lockMenu() {
    }

    @Override
    public void handleButton(boolean b) {
    }

    @Override
    public void blockBackButton(boolean b) {
        onBackPressed = b;
    }

    @Override
    public void onBackPressed() {
        // While blocked, the press is ignored entirely, and the activity is not finished either. A
        // tag is popped only when more than one remains. With a single tag left, the default
        // handling runs and finishes the activity.
        if (!onBackPressed) {
            if (!fragmentsStack.isEmpty() && fragmentsStack.size() > 1) {
                fragmentsStack.pop();
                String tag = fragmentsStack.peek();
                handleFragments(tag);
            } else
                super.onBackPressed();
        }
    }
}
