package com.wellerex.android;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.wellerex.android.models.MUser;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.host.Backend;
import com.wellerex.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts from a fresh install: no data, nobody signed in, permissions granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshInstall() throws Exception {
        Backend.start();
        FirebaseDatabase.getInstance().getReference().removeValue();
        FirebaseAuth.getInstance().signOut();
        MUser.getInstance().clean();
        Host.grantPermissions();
        Host.idle();
    }

    /**
     * An e-mail account (password secret1, made if new) signed in, with its session stored as a
     * login leaves it.
     */
    protected static String signedIn(String email, String activity) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Task<AuthResult> made = auth.createUserWithEmailAndPassword(email, "secret1");
        String uid = (made.isSuccessful() ? made : auth.signInWithEmailAndPassword(email, "secret1")).getResult().getUser().getUid();
        SharedPreferenceService preferences = SharedPreferenceService.getInstance();
        preferences.save("LoggedIn", true);
        preferences.save("authToken", uid);
        preferences.save("email", email);
        if (activity != null) {
            preferences.save("activity", activity);
        }
        return uid;
    }
}
