/*
 * Screen where the user picks what they use the app for. init inflates the layout and fills every
 * radio button except the last with shuffled activity labels from resources; the last button
 * becomes "other". When Done is tapped, the checked label is mapped to a fixed key and passed to
 * the representation listener. The screen then starts MasterViewController and finishes the
 * current activity. showView asks the login master controller to present this view by its tag.
 */
package com.wellerex.android.modules.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.modules.feedback.interfaces.IFeedbackRepresentationHandler;
import com.wellerex.android.modules.feedback.interfaces.IFeedbackRepresentationListener;
import com.wellerex.android.util.UserTracking;

import java.util.ArrayList;
import java.util.Collections;

public class FeedbackViewContoller extends ViewAbstractController implements IFeedbackRepresentationHandler {

    /**
     * Receives the chosen key on Done; it must be set before the tap, or the click throws.
     */
    private IFeedbackRepresentationListener representationListener;

    private RadioGroup rgChoose;
    private Button bDone;

    public FeedbackViewContoller() {

    }

    public void setRepresentationListener(IFeedbackRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    /**
     * Nothing is saved or restored, so a recreated view starts over with a new shuffle and no
     * selection.
     */
    @Override
    public void onsaveInstanceState(Bundle outState) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void restoreData(Bundle restoreData) {

    }

    /**
     * The cast means this view works only under a LoginMasterViewController; any other master
     * throws a ClassCastException.
     */
    @Override
    public void showView() {
        ((LoginMasterViewController) masterViewController).presentUserActivity(tag);
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {

        final View view = inflater.inflate(R.layout.fragment_user_feedback, container, false);

        bDone = (Button) view.findViewById(R.id.bDone);
        rgChoose = (RadioGroup) view.findViewById(R.id.rgChoose);

        ArrayList<String> activities = new ArrayList<>();
        String[] activitiesArray = getResources().getStringArray(R.array.user_activities);
        for (int i = 0; i < activitiesArray.length; i++) {
            activities.add(activitiesArray[i]);
        }
        // The shuffle randomises which label each button gets, so the choice is later matched by
        // its text, not by its position.
        Collections.shuffle(activities);

        // The loop stops one short of the last child, which is kept for "other". The array needs
        // at least childCount-1 entries or get(i) throws: with 6 buttons, the first 5 shuffled
        // labels are used.
        for (int i = 0; i < rgChoose.getChildCount() - 1; i++) {
            RadioButton child = (RadioButton) rgChoose.getChildAt(i);
            child.setText(activities.get(i));
        }

        RadioButton lastChild = (RadioButton) rgChoose.getChildAt(rgChoose.getChildCount() - 1);
        lastChild.setText(getString(R.string.activity_other));


        // Logged each time the view is built.
        UserTracking.getInstance().track("Login::Activity");

        bDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read at tap time, so the button checked last is the one used.
                int checkId = rgChoose.getCheckedRadioButtonId();

                // View.NO_ID (-1) is what the RadioGroup returns when no button is checked.
                if (checkId == View.NO_ID) {
                    //no item selected
                    Toast.makeText(getActivity(), getString(R.string.no_activity_selected), Toast.LENGTH_SHORT).show();
                } else {

                    // Finds the checked button inside this inflated view by its id.
                    RadioButton radioButton = (RadioButton) view.findViewById(checkId);

                    String checkedString = radioButton.getText().toString();
                    String activity;

                    // The label is compared with localised resource strings, so the stored key is
                    // the same in every language. Any text that does not match, including the
                    // "other" label, falls through to "other".
                    if (checkedString.equals(getString(R.string.activity_weather))) {
                        activity = "weather";
                    } else if (checkedString.equals(getString(R.string.activity_flying))) {
                        activity = "flying";
                    } else if (checkedString.equals(getString(R.string.activity_sailing))) {
                        activity = "sailing";
                    } else if (checkedString.equals(getString(R.string.activity_kitesurfing))) {
                        activity = "kitesurfing";
                    } else if (checkedString.equals(getString(R.string.activity_windsurfing))) {
                        activity = "windsurfing";
                    } else {
                        activity = "other";
                    }

                    // The upload is started before navigation, while this controller is still
                    // alive.
                    representationListener.uploadActivity(activity);

                    Intent intent = new Intent(getActivity(), MasterViewController.class);
                    startActivity(intent);

                    // Finishing removes this screen from the back stack, so Back does not return
                    // to the question.
                    getActivity().finish();
                }
            }
        });


        return view;
    }


}
