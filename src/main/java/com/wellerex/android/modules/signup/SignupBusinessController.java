/*
 * Drives email sign-up: it shows the sign-up view, creates a Firebase account, signs the new user
 * in, saves their profile to preferences and the database, then hands off to the next step.
 * Control runs from signUp through Firebase account creation to signUpResponse(uid), then to a
 * sign-in and beginTransaction. A failed creation goes to onCreateUserError instead. The injected
 * handlers and listener are used without null checks, so their setters must be called before the
 * matching flows run. The loading view and preference store are inherited from the base
 * controller, and tracking and user data come from app-wide singletons.
 */
package com.wellerex.android.modules.signup;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.wellerex.android.abstracts.BusinessAbstractController;
import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.models.MDevice;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.signup.interfaces.ISignUpInformationHandler;
import com.wellerex.android.modules.signup.interfaces.ISignUpInformationListener;
import com.wellerex.android.modules.signup.interfaces.ISignUpRepresentationHandler;
import com.wellerex.android.modules.signup.interfaces.ISignUpRepresentationListener;
import com.wellerex.android.modules.signup.interfaces.ISignUpTransactionHandler;
import com.wellerex.android.modules.signup.interfaces.ISignUpTransactionListener;
import com.wellerex.android.util.UserTracking;

import java.util.HashMap;

import org.json.JSONObject;

public class SignupBusinessController extends BusinessAbstractController implements ISignUpInformationListener, ISignUpRepresentationListener, ISignUpTransactionHandler {
    private ISignUpRepresentationHandler representationHandler;
    private ISignUpInformationHandler informationHandler;
    private ISignUpTransactionListener transactionListener;
    private LoginMasterViewController loginMasterViewController;

    public void setTransactionListener(ISignUpTransactionListener transactionListener){
        this.transactionListener = transactionListener;
    }

    public void setInformationHandler(ISignUpInformationHandler informationHandler) {
        this.informationHandler = informationHandler;
    }

    public void setRepresentationHandler(ISignUpRepresentationHandler representationHandler) {
        this.representationHandler = representationHandler;
    }

    public void setLoginMasterViewController(LoginMasterViewController loginMasterViewController){this.loginMasterViewController = loginMasterViewController;}


    @Override
    public void startSignUp() {
        // Nothing is sent to Firebase here. Account creation happens only in signUp.
        representationHandler.showView();
    }

    @Override
    public void signUp(MUser mUser) {
        // The loading view is dismissed later, either by onCreateUserError or in the sign-in
        // callback inside signUpResponse, on both of its outcomes.
        loadingRepresentation.show();

        // Account creation runs asynchronously. Its result arrives in the callback below, after
        // signUp has already returned.
        FirebaseAuth
                .getInstance()
                .createUserWithEmailAndPassword(mUser.getEmail(), mUser.getClientPassword())
                .addOnCompleteListener(LoginMasterViewController._self, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if(task.isSuccessful()){
                            // getResult is read only on success, so the uid is available. The uid
                            // is the only value passed on.
                            signUpResponse(task.getResult().getUser().getUid());
                        }else{
                            onCreateUserError();
                        }
                    }
                });
    }

    @Override
    public void signUp(MUser mUser, String facebookToken) {
    }

    @Override
    public void beginTransaction() {
        // Forwards to the transaction listener, which must already be set through
        // setTransactionListener.
        transactionListener.moveToFeedBack();
    }

    @Override
    public void resetPassword() {
        // The reset address comes from the MUser singleton, not from an argument, so a user must
        // already be loaded there.
        FirebaseAuth.getInstance().sendPasswordResetEmail(MUser.getInstance().getEmail());
    }

    @Override
    public void signUpResponse(JSONObject response) {
    }

    @Override
    public void signUpResponse(String userId) {
        // Sign-in reads the email and password from MUser.getInstance(), not from the user object
        // given to signUp, and the userId argument is not read. The singleton must therefore hold
        // the same credentials that were just used to create the account.
        FirebaseAuth
                .getInstance()
                .signInWithEmailAndPassword(MUser.getInstance().getEmail(), MUser.getInstance().getClientPassword())
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            //Put properties in tracking
                            HashMap<String, Object> map = new HashMap<>();
                            // Both outcomes log their event with type "signup", which tells this
                            // path apart from other logins.
                            map.put("type", "signup");
                            UserTracking.getInstance().track("Login::Success", map);

                            HashMap<String, Object> user = new HashMap<>();
                            // ServerValue.TIMESTAMP is a placeholder that the Firebase server
                            // replaces with its own time when the record is written.
                            user.put("created", ServerValue.TIMESTAMP);
                            user.put("email", MUser.getInstance().getEmail());
                            user.put("firstName", MUser.getInstance().getFirstName());
                            user.put("lastName", MUser.getInstance().getLastName());
                            user.put("country", MDevice.getInstance().getCountry());
                            user.put("language", MDevice.getInstance().getLanguage());

                            // The value stored under "authToken" is the Firebase uid, not a token
                            // issued by a server.
                            sharedPreferenceListener.save("authToken", task.getResult().getUser().getUid());
                            sharedPreferenceListener.save("email", MUser.getInstance().getEmail());
                            sharedPreferenceListener.save("firstName", MUser.getInstance().getFirstName());
                            sharedPreferenceListener.save("lastName", MUser.getInstance().getLastName());
                            sharedPreferenceListener.save("LoggedIn", true);

                            MUser.getInstance().setLoggedIn(true);
                            // The profile is written under user/<uid>. The write is not awaited,
                            // so beginTransaction runs before it is confirmed.
                            FirebaseDatabase.getInstance().getReference("user").child(task.getResult().getUser().getUid()).setValue(user);

                            loadingRepresentation.dismiss();
                            beginTransaction();
                        } else {
                            //Put properties in tracking
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("type", "signup");
                            UserTracking.getInstance().track("Login::Error", map);

                            // On a failed sign-in, only the loading view is dismissed. Unlike
                            // onCreateUserError, this path does not call wrongInformation.
                            loadingRepresentation.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onCreateUserError() {
        loadingRepresentation.dismiss();
        // The loading view is hidden first, then the view is told that the entered data was
        // rejected.
        representationHandler.wrongInformation();
    }

    @Override
    public void didReceivedNotification(Integer id, Object... args) {

    }
}
