// Stand-in (stubs/) for the Facebook sign-in SDK (not served).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK (a sign-in service, not served): "me" and "/{id}/picture"
 * requests, answered later on the main thread from the account registered for the token.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    /**
     * The httpMethod argument is ignored in this stub. The real SDK sends the request with that
     * method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // The answer is worked out at once on the calling thread, and only the callback is posted
        // to the main looper. The real SDK makes the network call in the background.
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }

    private GraphResponse execute() {
        JSONObject account = accessToken == null ? null : FacebookSdk.account(accessToken.getToken());
        if (account == null) {
            return new GraphResponse(null, "Invalid OAuth access token");
        }
        try {
            if (graphPath.equals("me")) {
                JSONObject me = new JSONObject();
                String fields = parameters != null ? parameters.getString("fields", "id,name") : "id,name";
                for (String field : fields.split(",")) {
                    if (account.has(field)) {
                        me.put(field, account.get(field));
                    }
                }
                return new GraphResponse(me, null);
            }
            if (graphPath.equals("/" + account.getString("id") + "/picture")) {
                JSONObject data = new JSONObject().put("url", account.optString("picture"));
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(null, "Unknown path " + graphPath);
    }
}
