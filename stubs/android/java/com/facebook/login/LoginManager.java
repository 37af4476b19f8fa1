// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served). A login is an activity started
 * for a result; the answer's "access_token" extra is the token, and an answer without one is a
 * cancel.
 */
public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;
    private AccessToken currentAccessToken;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
                // Every failed login comes back as onCancel; onError is never called here, unlike
                // the real SDK, which reports errors there.
                if (resultCode != Activity.RESULT_OK || token == null) {
                    callback.onCancel();
                    return;
                }
                currentAccessToken = new AccessToken(token);
                callback.onSuccess(new LoginResult(currentAccessToken));
            }
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
