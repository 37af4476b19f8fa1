/*
 * Drives the login flow: it signs in through Firebase Auth with either a Facebook token credential
 * or an email and password, then reads the user's record under user/<uid> in Firebase Realtime
 * Database. A found record has its key, email and names saved through the inherited
 * sharedPreferenceListener and marks the MUser singleton as logged in. The view is then finished
 * if the record holds an activity; otherwise control moves on to the feedback step through the
 * transaction listener. Failures dismiss the inherited loading representation and call one of the
 * representation handler's error methods. Both setters must run before login, since the listeners
 * are used without null checks.
 */
package com.wellerex.android.modules.login;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.login.interfaces.ILoginInformationListener;
import com.wellerex.android.modules.login.interfaces.ILoginRepresentationHandler;
import com.wellerex.android.modules.login.interfaces.ILoginRepresentationListener;
import com.wellerex.android.modules.login.interfaces.ILoginTransactionHandler;
import com.wellerex.android.modules.login.interfaces.ILoginTransactionListener;
import com.wellerex.android.util.UserTracking;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBusinessController extends BusinessAbstractController implements ILoginInformationListener, ILoginRepresentationListener, ILoginTransactionHandler {

    /**
     * Receives moveToFeedBack when a logged-in user has no activity stored yet.
     */
    private ILoginTransactionListener transactionListener;
    /**
     * Shown view that gets finish, showView or one of the error callbacks.
     */
    private ILoginRepresentationHandler representationHandler;

    public void setTransactionListener(ILoginTransactionListener transactionListener) {
        this.transactionListener = transactionListener;
    }

    public void setRepresentationHandler(ILoginRepresentationHandler representationHandler) {
        this.representationHandler = representationHandler;
    }

    @Override
    public void login(String authToken, String token) {

    }

    @Override
    public void login(MUser userInformation) {
        // Loading is shown first; every path through the callbacks below, success or failure, ends
        // by dismissing it.
        loadingRepresentation.show();
        // A non-null Facebook access token selects the Facebook credential path; otherwise email
        // and password are used.
        if(userInformation.getFacebookAccessToken() != null)
        {

            AuthCredential credential = FacebookAuthProvider.getCredential(userInformation.getFacebookAccessToken());
            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(LoginMasterViewController._self, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // The uid of the signed-in user goes to loginSuccess, which reads
                                // the record and picks the next screen.
                                loginSuccess(task.getResult().getUser().getUid());
                            }
                            else {
                                onLoginError();
                            }
                        }
                    });
        }
        else {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(userInformation.getEmail(), userInformation.getClientPassword())
                    .addOnCompleteListener(LoginMasterViewController._self, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                FirebaseDatabase database = FirebaseDatabase.getInstance();
                                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                DatabaseReference myRef = database.getReference("user").child(uid);
                                myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        // Success is tracked on every data callback, before the
                                        // record is checked, so a sign-in with no record is still
                                        // counted as Login::Success.
                                        HashMap<String,Object> properties = new HashMap<>();
                                        properties.put("type","login");
                                        UserTracking.getInstance().track("Login::Success",properties);

                                        // A signed-in account with no user record is deleted, and
                                        // the failed login is shown.
                                        if (dataSnapshot != null && dataSnapshot.exists()) {
                                            // The snapshot key is the uid, saved as authToken; for
                                            // a record at user/abc the saved authToken is abc.
                                            HashMap<String, Object> userRecord = (HashMap<String, Object>) dataSnapshot.getValue();
                                            sharedPreferenceListener.save("authToken", dataSnapshot.getKey());
                                            sharedPreferenceListener.save("email", (String) userRecord.get("email"));
                                            sharedPreferenceListener.save("firstName", (String) userRecord.get("firstName"));
                                            sharedPreferenceListener.save("lastName", (String) userRecord.get("lastName"));
                                            sharedPreferenceListener.save("LoggedIn", true);
                                            MUser.getInstance().setLoggedIn(true);
                                            Log.e("The user logged in", String.valueOf(dataSnapshot.getValue()));

                                            loadingRepresentation.dismiss();

                                            // A stored activity means setup is done and the view
                                            // just closes; without one, beginTransaction sends the
                                            // user to feedback.
                                            if (userRecord.containsKey("activity")) {
                                                sharedPreferenceListener.save("activity", (String) userRecord.get("activity"));
                                                representationHandler.finish();
                                            } else {
                                                beginTransaction();
                                            }

                                        } else {

                                            // Unlike loginSuccess, this path shows the empty-data
                                            // error rather than the generic one.
                                            FirebaseAuth.getInstance().getCurrentUser().delete();
                                            onNoFirebaseData();

                                        }
                                    }

                                    // A cancelled read is shown as a failed login.
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        onLoginError();
                                    }
                                });
                            }
                            else {

                                // Any failed email sign-in is tracked and shown with the same
                                // generic error, without telling wrong passwords apart from other
                                // causes.
                                HashMap<String,Object> properties = new HashMap<>();
                                properties.put("type","login");
                                UserTracking.getInstance().track("Login::Error",properties);

                                loadingRepresentation.dismiss();
                                representationHandler.errorInformation();
                            }
                        }
                    });
        }

    }

    @Override
    public void registerDevice() {
    }

    @Override
    public void beginTransaction() {
        // Hands control to the transaction listener, which leaves login for the feedback step.
        transactionListener.moveToFeedBack();
    }

    @Override
    public void resetPassword() {
        // Uses the email held by the MUser singleton; the returned task is not observed, so
        // success or failure is not reported here.
        FirebaseAuth.getInstance().sendPasswordResetEmail(MUser.getInstance().getEmail());
    }

    @Override
    public void loginResponse(JSONObject data) {
        // Loading is dismissed before parsing, so it closes whatever the response holds.
        loadingRepresentation.dismiss();
        try {
            // The status string must match a constant name exactly; for example "PAIRED" selects
            // PAIRED, while any other name leaves valueOf throwing IllegalArgumentException, which
            // this catch does not cover.
            UserRequestStatus status = UserRequestStatus.valueOf(data.getString("status"));
            // Only PAIRED stores anything; every other status saves nothing and goes straight to
            // finish.
            switch (status) {
                case PAIRED:
                    // Fields are saved one by one, so a missing field stops midway: with no
                    // hasWindMeter, the first five values stay saved while creationTime and
                    // LoggedIn are not.
                    sharedPreferenceListener.save("authToken", data.getString("authToken"));
                    sharedPreferenceListener.save("userId", data.getLong("userId"));
                    sharedPreferenceListener.save("email", data.getString("email"));
                    sharedPreferenceListener.save("firstName", data.getString("firstName"));
                    sharedPreferenceListener.save("lastName", data.getString("lastName"));
                    sharedPreferenceListener.save("hasWindMeter", data.getBoolean("hasWindMeter"));
                    sharedPreferenceListener.save("creationTime", data.getString("creationTime"));
                    sharedPreferenceListener.save("LoggedIn", true);
                    break;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached after a JSONException too, so the view finishes even when the response was only
        // partly saved.
        representationHandler.finish();
    }

    @Override
    public void loginSuccess(String uid) {
        // The same single read of user/<uid> as the email path, but without tracking or logging,
        // and here a missing record shows the generic error.
        FirebaseDatabase.getInstance().getReference("user").child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A null or absent snapshot means the account has no user record.
                if (dataSnapshot != null && dataSnapshot.exists()) {
                    HashMap<String, Object> userRecord = (HashMap<String, Object>) dataSnapshot.getValue();
                    sharedPreferenceListener.save("authToken", dataSnapshot.getKey());
                    sharedPreferenceListener.save("email", (String) userRecord.get("email"));
                    sharedPreferenceListener.save("firstName", (String) userRecord.get("firstName"));
                    sharedPreferenceListener.save("lastName", (String) userRecord.get("lastName"));
                    sharedPreferenceListener.save("LoggedIn", true);
                    MUser.getInstance().setLoggedIn(true);

                    // Loading is dismissed in both branches before the next screen is chosen, the
                    // same as in the email path.
                    if (userRecord.containsKey("activity")) {
                        sharedPreferenceListener.save("activity", (String) userRecord.get("activity"));
                        loadingRepresentation.dismiss();
                        representationHandler.finish();
                    } else {
                        loadingRepresentation.dismiss();
                        beginTransaction();
                    }
                }
                else {

                    loadingRepresentation.dismiss();
                    representationHandler.errorInformation();
                    // The auth account is deleted only after the error is shown, so a sign-in
                    // without a record does not leave an account behind.
                    FirebaseAuth.getInstance().getCurrentUser().delete();

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read shows the generic error; the auth account is kept.
                loadingRepresentation.dismiss();
                representationHandler.errorInformation();
            }
        });
    }

    @Override
    public void onLoginError() {
        // Each error callback below follows the same pattern: dismiss loading first, then show the
        // matching message on the view.
        loadingRepresentation.dismiss();
        representationHandler.errorInformation();
    }

    @Override
    public void onInvalidEmailError() {
        loadingRepresentation.dismiss();
        representationHandler.invalidEmail();
    }

    @Override
    public void onLoginWrongPasswordError() {
        loadingRepresentation.dismiss();
        representationHandler.errorWrongPassword();
    }

    @Override
    public void onWrongPassword(String email, String password) {
        HashMap<String,Object> body = new HashMap<>();
        body.put("email", email);

        body.put("clientPasswordHash", password);
        body.put("action","checkPassword");
    }

    @Override
    public void changePasswordOnFirebase(String oldPassword) {

    }

    @Override
    public void loginUserWithNewPassword() {
        // Re-runs login with the MUser singleton, so its Facebook token field again decides which
        // sign-in path is taken.
        login(MUser.getInstance());
    }

    @Override
    public void onFirebaseWrongPassword() {
        loadingRepresentation.dismiss();
        representationHandler.errorFirebaseWrongPassword();
    }

    @Override
    public void onNoFirebaseData() {
        loadingRepresentation.dismiss();
        representationHandler.errorEmptyDataOnFirebase();
    }

    @Override
    public void didReceivedNotification(Integer id, Object... args) {

    }

    @Override
    public void startLogin() {
        // Entry point of the module; it only shows the view, and signing in starts from login.
        representationHandler.showView();
    }
}
