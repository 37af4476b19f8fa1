// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served). The host registers the accounts
 * the sign-in service knows, each under its access token; the Graph requests answer from them.
 */
public class FacebookSdk {

    private static final Map<String, JSONObject> accounts = new HashMap<>();
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * The host's side: an account (id, email, first_name, last_name, verified, picture) known
     * under the access token.
     */
    public static synchronized void registerAccount(String accessToken, JSONObject profile) {
        accounts.put(accessToken, profile);
    }

    static synchronized JSONObject account(String accessToken) {
        return accounts.get(accessToken);
    }
}
