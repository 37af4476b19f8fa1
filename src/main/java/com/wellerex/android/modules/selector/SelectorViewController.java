/*
 * Login selector screen that offers Facebook login, email login and sign-up. init inflates the
 * layout, initialises the Facebook SDK and creates a FacebookServiceController with this class as
 * its delegate. The buttons respond only after resume attaches their click handlers. The Facebook
 * button starts a login with read permissions and registers the service controller on the callback
 * manager, and onActivityResult forwards results to that manager. Profile data arrives through
 * currentInformationFromFacebook, which fills the MUser singleton and passes it to the
 * representation listener's login. finish and errorInformation are how the business controller
 * calls back into this view.
 */
package com.wellerex.android.modules.selector;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.wellerex.android.R;
import com.wellerex.android.abstracts.ViewAbstractController;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.models.MUser;
import com.wellerex.android.modules.login.FacebookServiceController;
import com.wellerex.android.modules.selector.interfaces.IFacebookRepresentationListener;
import com.wellerex.android.util.UserTracking;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorViewController extends ViewAbstractController implements FacebookServiceController.IFacebookServiceListener, IFacebookRepresentationHandler {
    /**
     * Supplied through setCallbackManager; it must be set before the Facebook button is clicked or
     * an activity result arrives.
     */
    private CallbackManager callbackManager;
    private FacebookServiceController facebookServiceController;
    /**
     * Business side that receives login(user); it must be set before Facebook profile data
     * arrives.
     */
    private IFacebookRepresentationListener representationListener;

    /**
     * The same MUser singleton that SelectorBusinessController reads when it creates a new user
     * record.
     */
    private MUser user;

    private LinearLayout llFacebook;
    private LinearLayout llEmailAccount;
    private LinearLayout llSignUp;


    //Constructor
    public SelectorViewController() {
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    public void setRepresentationListener(IFacebookRepresentationListener representationListener) {
        this.representationListener = representationListener;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_inner_selector, container, false);

        user = MUser.getInstance();
        // The SDK is initialised here so that LoginManager is ready when the Facebook click
        // handler runs.
        FacebookSdk.sdkInitialize(getActivity());
        facebookServiceController = new FacebookServiceController();
        facebookServiceController.setFacebookServiceDelegate(this);
        llSignUp = (LinearLayout) view.findViewById(R.id.llSingUp);
        llFacebook = (LinearLayout) view.findViewById(R.id.llFacebook);
        llEmailAccount = (LinearLayout) view.findViewById(R.id.llEmailAccount);

        UserTracking.getInstance().track("Login::Selector");
        return view;
    }

    @Override
    public void resume() {
        llFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is registered after the login request starts; this works because
                // the result arrives later through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("user_friends", "public_profile", "email"));
                LoginManager.getInstance().registerCallback(callbackManager, facebookServiceController);
                UserTracking.getInstance().track("Login::Facebook");
            }
        });

        llEmailAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracking.getInstance().track("Login::Login");
                // presetFragment selects the next screen by the controller's name given as a
                // string.
                masterViewController.presetFragment("LoginViewController");
            }
        });
        llSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracking.getInstance().track("Login::SignUp");
                masterViewController.presetFragment("SignupViewController");
            }
        });
    }

    @Override
    public void onsaveInstanceState(Bundle outState) {

    }

    @Override
    public void restoreData(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook SDK only delivers the login result to the registered callback if the
        // activity result is forwarded here.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean entering, int nextAnim) {
        Animation animation = null;
        try {
            // When no animation was set, nextAnim is 0, and loadAnimation throws
            // NotFoundException. The catch then returns null, so no custom animation is used.
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The back button is blocked while the transition runs and released in
                    // onAnimationEnd.
                    masterViewController.blockBackButton(true);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    masterViewController.blockBackButton(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            animation = null;
        }
        return animation;
    }

    @Override
    public void currentInformationFromFacebook(String token, JSONObject jsonUser) {

        user.setAction("LOGIN");
        try {
            // A profile without an email does nothing: login is not called and no error is shown.
            if (jsonUser.has("email")){
                user.setEmail(jsonUser.getString("email"));
                user.setFacebookId(jsonUser.getString("id"));
                user.setFacebookAccessToken(token);
                user.setFacebookAccessTokenExp(new Date());
                user.setFacebookAccessTokenExpCheck(new Date());
                user.setFirstName(jsonUser.getString("first_name"));
                user.setLastName(jsonUser.getString("last_name"));
                // getString and getBoolean throw JSONException when a key is missing, which skips
                // login. Fields set before the failing key remain on the singleton.
                user.setVerified(jsonUser.getBoolean("verified"));
                representationListener.login(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showView() {

    }

    @Override
    public void finish() {
        // Opens MasterViewController and finishes the current activity, so pressing back does not
        // return to this login screen.
        Intent intent = new Intent(getActivity(), MasterViewController.class);
        startActivity(intent);
        getActivity().finish();

    }

    @Override
    public void errorInformation() {
        // Shown when SelectorBusinessController gets a cancelled user-node read or a null
        // snapshot.
        Toast.makeText(getActivity(), "Wrong Information", Toast.LENGTH_LONG).show();
    }
}
