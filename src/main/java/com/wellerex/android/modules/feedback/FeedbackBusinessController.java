/*
 * Business side of the activity question. startFeedback asks the attached view handler to show
 * itself. uploadActivity stores the chosen activity key locally, merges it into the signed-in
 * user's node in Firebase, and logs a tracking event. The view handler must be set through its
 * setter before startFeedback runs.
 */
package com.wellerex.android.modules.feedback;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.modules.feedback.interfaces.IFeedbackRepresentationHandler;
import com.wellerex.android.modules.feedback.interfaces.IFeedbackRepresentationListener;
import com.wellerex.android.modules.feedback.interfaces.IFeedbackTransactionHandler;
import com.wellerex.android.util.UserTracking;

import java.util.HashMap;

public class FeedbackBusinessController extends BusinessAbstractController implements IFeedbackTransactionHandler, IFeedbackRepresentationListener {

    private IFeedbackRepresentationHandler feedbackRepresentationHandler;

    public FeedbackBusinessController() {

    }

    public void setFeedbackRepresentationHandler(IFeedbackRepresentationHandler feedbackRepresentationHandler) {
        this.feedbackRepresentationHandler = feedbackRepresentationHandler;
    }

    @Override
    public void startFeedback() {
        // Throws a NullPointerException if setFeedbackRepresentationHandler was never called.
        feedbackRepresentationHandler.showView();
    }

    @Override
    public void uploadActivity(String activity) {
        // Upload
        final HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        // Stores the same value under the same "activity" key through the preference listener
        // inherited from the base controller.
        sharedPreferenceListener.save("activity", activity);
        // getCurrentUser returns null when nobody is signed in, so this call needs a logged-in
        // user.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // updateChildren merges only the "activity" key into user/<uid> and leaves the node's
        // other children unchanged.
        FirebaseDatabase.getInstance().getReference("user").child(uid).updateChildren(params);

        // Track
        UserTracking.getInstance().track("Login::ActivitySelected", params);

    }

    /**
     * No notification is acted on here.
     */
    @Override
    public void didReceivedNotification(Integer notificationCode, Object... params) {

    }

}
