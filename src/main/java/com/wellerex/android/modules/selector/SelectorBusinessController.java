/*
 * Signs a user in to Firebase with a Facebook access token, then loads or creates their record
 * under the "user" node of the Realtime Database. login shows the loading indicator and exchanges
 * the token. On success, facebookSuccess reads the node once and creates it from the MUser and
 * MDevice singletons if it is absent. It then saves identity fields to shared preferences and
 * marks the user as logged in. A stored activity value leads to finish on the view; otherwise
 * beginTransaction hands off to the selector transaction listener. Both setters must be called
 * before login, because the callbacks use these fields without null checks.
 */
package com.wellerex.android.modules.selector;

import android.support.annotation.NonNull;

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
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.selector.interfaces.IFacebookInformationListener;
import com.wellerex.android.modules.selector.interfaces.IFacebookRepresentationListener;
import com.wellerex.android.modules.selector.interfaces.IFacebookTransactionHandler;
import com.wellerex.android.util.UserTracking;

import java.util.HashMap;

public class SelectorBusinessController extends BusinessAbstractController implements IFacebookInformationListener, IFacebookRepresentationListener, IFacebookTransactionHandler {

    /**
     * Receives showView, finish and errorInformation; it must be set before startLogin is called
     * or any database result arrives.
     */
    private IFacebookRepresentationHandler representationHandler;
    /**
     * Target of beginTransaction, used when the stored user record has no activity value.
     */
    private ISelectorTransactionListener selectorTransactionListener;

    public SelectorBusinessController() {
    }

    public void setSelectorTransactionListener(ISelectorTransactionListener selectorTransactionListener) {
        this.selectorTransactionListener = selectorTransactionListener;
    }

    public void setRepresentationHandler(IFacebookRepresentationHandler representationHandler) {
        this.representationHandler = representationHandler;
    }

    @Override
    public void didReceivedNotification(Integer type, Object... args) {
    }

    @Override
    public void login(final MUser user) {
        loadingRepresentation.show();
        // The credential is built from the Facebook access token already stored on the user, so
        // that token must be set before this call.
        AuthCredential credential = FacebookAuthProvider.getCredential(user.getFacebookAccessToken());
        // The completion listener is tied to the activity in LoginMasterViewController._self, so
        // Play Services removes it when that activity stops.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(LoginMasterViewController._self, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()){
                            // The Firebase uid becomes the child key under the "user" node read in
                            // facebookSuccess.
                            SelectorBusinessController.this.facebookSuccess(task.getResult().getUser().getUid());
                        }else {
                            // Failure goes to onFacebookError, which has an empty body in this
                            // class.
                            SelectorBusinessController.this.onFacebookError();
                        }
                    }
                });
    }

    @Override
    public void onFacebookError() {

    }

    @Override
    public void registerDevice() {

    }

    @Override
    public void beginTransaction() {
        // Requires selectorTransactionListener to have been set; there is no null check.
        selectorTransactionListener.moveToFeedBack();
    }

    @Override
    public void startLogin() {
        // Requires representationHandler to have been set; there is no null check.
        representationHandler.showView();
    }

    @Override
    public void facebookSuccess(String key) {
        // Reads user/<uid> once, and the listener does not stay attached after the first result.
        DatabaseReference userNoderef = FirebaseDatabase.getInstance().getReference("user").child(key);
        userNoderef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A node that does not exist still arrives as a non-null snapshot whose value is
                // null; that case is handled by the user == null branch below.
                if (dataSnapshot != null){
                    UserTracking.getInstance().track("Login::Facebook");
                    // The node is expected to be a map of field names to values; getValue returns
                    // null when the node does not exist.
                    HashMap<String, Object> user = (HashMap<String, Object>) dataSnapshot.getValue();
                    if (user == null){
                        // First Facebook login: create the user node
                        user = new HashMap<>();
                        // ServerValue.TIMESTAMP is a placeholder that the database replaces with
                        // its own clock time when the value is written.
                        user.put("created", ServerValue.TIMESTAMP);
                        // These profile fields were copied from Facebook into the MUser singleton
                        // by SelectorViewController before login was called.
                        user.put("email", MUser.getInstance().getEmail());
                        user.put("firstName", MUser.getInstance().getFirstName());
                        user.put("lastName", MUser.getInstance().getLastName());
                        user.put("country", MDevice.getInstance().getCountry());
                        user.put("language", MDevice.getInstance().getLanguage());
                        // dataSnapshot.getKey() is the uid that was read, so this writes back to
                        // the same node; the write is not awaited.
                        DatabaseReference userRef = FirebaseDatabase.getInstance().getReference("user").child(dataSnapshot.getKey());
                        userRef.setValue(user);
                    }
                    // The uid is saved under "authToken". The other values come from the map, so
                    // for an existing record the stored values are used rather than the current
                    // Facebook profile.
                    SelectorBusinessController.this.sharedPreferenceListener.save("authToken", dataSnapshot.getKey());
                    SelectorBusinessController.this.sharedPreferenceListener.save("email", (String) user.get("email"));
                    SelectorBusinessController.this.sharedPreferenceListener.save("firstName", (String) user.get("firstName"));
                    SelectorBusinessController.this.sharedPreferenceListener.save("lastName", (String) user.get("lastName"));
                    SelectorBusinessController.this.sharedPreferenceListener.save("LoggedIn", true);
                    // Preferences are saved and the loading indicator is dismissed before routing,
                    // so both routes start from a logged-in state.
                    SelectorBusinessController.this.loadingRepresentation.dismiss();
                    MUser.getInstance().setLoggedIn(true);
                    // A newly created record never contains "activity", so a first-time user
                    // always takes beginTransaction. A returning user whose record has an activity
                    // string goes to finish, which opens MasterViewController.
                    if (user.containsKey("activity")) {
                        SelectorBusinessController.this.sharedPreferenceListener.save("activity", (String) user.get("activity"));
                        SelectorBusinessController.this.representationHandler.finish();
                    } else{
                        SelectorBusinessController.this.beginTransaction();
                    }
                }else {
                    // Reached only for a null snapshot: the signed-in Firebase account is deleted,
                    // then loading is dismissed and the error is shown.
                    FirebaseAuth.getInstance().getCurrentUser().delete();
                    SelectorBusinessController.this.loadingRepresentation.dismiss();
                    SelectorBusinessController.this.representationHandler.errorInformation();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read, for example one denied by database rules, dismisses loading
                // and shows the error without deleting the account.
                SelectorBusinessController.this.loadingRepresentation.dismiss();
                SelectorBusinessController.this.representationHandler.errorInformation();
            }
        });
    }

    @Override
    public void facebookCreateUser(String key) {

    }
}
