package com.wellerex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.wellerex.android.masters.LoginMasterViewController;
import com.wellerex.android.masters.MasterViewController;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Callable<Boolean> startedActivity(final Activity activity, final Class<?> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(type.getName());
            }
        };
    }

    private static Activity loginHostWithEmailLogin(String email, String password) {
        Activity host = Host.start(LoginMasterViewController.class);
        host.findViewById(R.id.llEmailAccount).performClick();
        Host.idle();
        type(host, R.id.etLoginEmail, email);
        type(host, R.id.etLoginPassword, password);
        host.findViewById(R.id.btnLogin).performClick();
        Host.idle();
        return host;
    }

    /**
     * Signs Dana up from the login host, the main looper running one task at a time until the
     * activity choice shows.
     */
    private static void signUp(Activity host, String email) {
        host.findViewById(R.id.llSingUp).performClick();
        Host.idle();
        type(host, R.id.etSignupFirstName, "Dana");
        type(host, R.id.etSignupLastName, "Reyes");
        type(host, R.id.etSignupEmail, email);
        type(host, R.id.etSignupPassword, "breeze42");
        host.findViewById(R.id.btnSignup).performClick();
        for (int task = 0; task < 100 && !"FeedbackViewContoller".equals(shown(host, R.id.flSecondaryContent)); task++) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            ((AppCompatActivity) host).getSupportFragmentManager().executePendingTransactions();
        }
        assertTrue(SharedPreferenceService.getInstance().getBoolean("LoggedIn", false));
        Host.idle();
    }

    @Test
    public void signUpThenChooseTheActivityThenLogInAgain() throws Exception {
        final Activity host = Host.start(LoginMasterViewController.class);
        signUp(host, "dana@example.org");

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) node("user/" + uid);
        assertEquals("Dana", user.get("firstName"));
        assertEquals("Reyes", user.get("lastName"));
        assertTrue(user.containsKey("country") && user.containsKey("language"));
        assertTrue(SharedPreferenceService.getInstance().getBoolean("LoggedIn", false));
        assertEquals(uid, SharedPreferenceService.getInstance().getString("authToken", ""));
        assertEquals("FeedbackViewContoller", shown(host, R.id.flSecondaryContent));

        RadioGroup choices = (RadioGroup) host.findViewById(R.id.rgChoose);
        choices.check(choices.getChildAt(choices.getChildCount() - 1).getId());
        host.findViewById(R.id.bDone).performClick();
        assertEquals("other", node("user/" + uid + "/activity"));
        assertTrue(startedActivity(host, MasterViewController.class).call());

        FirebaseAuth.getInstance().signOut();
        SharedPreferenceService.getInstance().removeAll();
        Activity again = loginHostWithEmailLogin("dana@example.org", "breeze42");
        Host.await(startedActivity(again, MasterViewController.class));
        assertEquals("other", SharedPreferenceService.getInstance().getString("activity", ""));
    }

    @Test
    public void backOnTheActivityChoiceAfterSignUpOpensTheMainScreen() throws Exception {
        Activity host = Host.start(LoginMasterViewController.class);
        signUp(host, "noa@example.org");
        host.onBackPressed();
        Host.idle();
        assertTrue(startedActivity(host, MasterViewController.class).call());
        assertTrue(host.isFinishing());
    }

    /**
     * A wrong password, then the right one for an account whose user record is missing.
     */
    @Test
    public void wrongPasswordOrAMissingUserRecordShowsTheErrorAndStoresNoSession() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("eli@example.org", "breeze42");
        FirebaseAuth.getInstance().signOut();
        for (String password : new String[]{"gust", "breeze42"}) {
            ShadowToast.reset();
            loginHostWithEmailLogin("eli@example.org", password);
            assertEquals("Wrong e-mail or password", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(SharedPreferenceService.getInstance().getBoolean("LoggedIn", false));
        }
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void emptyEmailSendsNothing() {
        Activity host = loginHostWithEmailLogin("", "breeze42");
        assertEquals("Please fill in every field", ShadowToast.getTextOfLatestToast());
        assertEquals("LoginViewController", shown(host, R.id.flMainContent));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void passwordResetIsSentForTheEmailEntered() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("fay@example.org", "breeze42");
        Activity host = loginHostWithEmailLogin("", "");
        host.findViewById(R.id.txtForgotPassword).performClick();
        Host.idle();
        type(host, R.id.etPasswordEmail, "fay@example.org");
        host.findViewById(R.id.btnPasswordSend).performClick();
        assertTrue(FirebaseAuth.getInstance().getPasswordResetsSent().contains("fay@example.org"));
        host.onBackPressed();
        Host.idle();
        assertEquals("LoginViewController", shown(host, R.id.flMainContent));
    }

    @Test
    public void firstFacebookLoginWritesTheUserAndAsksForTheActivity() throws Exception {
        FacebookSdk.registerAccount("token-gale", new JSONObject().put("id", "1001").put("email", "gale@example.org")
                .put("first_name", "Gale").put("last_name", "Stone").put("verified", true)
                .put("picture", "https://pictures.example/gale.png"));
        Activity host = Host.start(LoginMasterViewController.class);
        host.findViewById(R.id.llFacebook).performClick();
        ShadowActivity shadow = Shadows.shadowOf(host);
        Intent login = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("access_token", "token-gale"));
        Host.idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) node("user/" + uid);
        assertEquals("gale@example.org", user.get("email"));
        assertEquals("Stone", user.get("lastName"));
        assertTrue(user.get("created") instanceof Long);
        assertEquals("FeedbackViewContoller", shown(host, R.id.flSecondaryContent));
        assertEquals("https://pictures.example/gale.png", SharedPreferenceService.getInstance().getString("FbProfilePicture", ""));
    }

    /**
     * A cancel, then a login whose token the profile request does not accept.
     */
    @Test
    public void cancelledOrUnreadableFacebookLoginChangesNothing() {
        Activity host = Host.start(LoginMasterViewController.class);
        ShadowActivity shadow = Shadows.shadowOf(host);
        for (Intent answer : new Intent[]{null, new Intent().putExtra("access_token", "token-unknown")}) {
            host.findViewById(R.id.llFacebook).performClick();
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, answer == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
            Host.idle();
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
            assertNull(node("user"));
            assertEquals("SelectorViewController", shown(host, R.id.flMainContent));
        }
    }
}
