/*
 * Handles the Facebook login callbacks and the profile requests that follow a successful login.
 * onSuccess keeps the access token, asks the Graph API for the user's profile fields with this
 * object as the callback, and tracks the login; onCancel and onError only track. When the profile
 * arrives, onCompleted hands the token and profile JSON to the delegate, then fetches the user's
 * picture URL and saves it in shared preferences.
 */
package com.wellerex.android.modules.login;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.wellerex.android.services.SharedPreferenceService;
import com.wellerex.android.util.UserTracking;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookServiceController implements FacebookCallback<LoginResult>, GraphRequest.GraphJSONObjectCallback {

    /**
     * Receives the profile; it must be set before a login completes, because onCompleted calls it
     * without a null check.
     */
    private IFacebookServiceListener facebookServiceDelegate;
    /**
     * Both are kept by onSuccess so that onCompleted, which runs later on the Graph response, can
     * pass the token string on and authorize the picture request.
     */
    private String token;
    private AccessToken accessToken;

    public void setFacebookServiceDelegate(IFacebookServiceListener facebookServiceDelegate) {
        this.facebookServiceDelegate = facebookServiceDelegate;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        accessToken = loginResult.getAccessToken();
        token = loginResult.getAccessToken().getToken();

        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),this);

        Bundle parameters = new Bundle();
        // Profile fields the Graph response will carry; of these, onCompleted itself reads only
        // id.
        parameters.putString("fields","id,name,email,gender,last_name,verified,birthday,first_name");

        request.setParameters(parameters);
        // The request runs asynchronously, so the success below is tracked before the profile has
        // arrived.
        request.executeAsync();

        HashMap<String,Object> properties = new HashMap<>();
        properties.put("type","facebook");
        UserTracking.getInstance().track("Login::Success",properties);
    }

    @Override
    public void onCancel() {

        HashMap<String,Object> properties = new HashMap<>();
        properties.put("type","facebook");
        UserTracking.getInstance().track("Login::Cancel",properties);
    }

    @Override
    public void onError(FacebookException e) {

        // A failed profile request also ends here through onCompleted, so it is tracked as
        // Login::Error as well.
        e.printStackTrace();

        HashMap<String,Object> properties = new HashMap<>();
        properties.put("type","facebook");
        UserTracking.getInstance().track("Login::Error",properties);
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
        // A failed request holds no profile, and is reported as a failed login.
        if (jsonObject == null) {
            onError(new FacebookException("The profile request failed"));
            return;
        }
        // The delegate gets the profile before the picture is requested, so a profile without an
        // id still reaches it.
        facebookServiceDelegate.currentInformationFromFacebook(token, graphResponse.getJSONObject());

        try {
            final String userID = jsonObject.getString("id");

            // Picture edge of the user's node, authorized by the token kept in onSuccess; the id
            // comes from the profile just received.
            GraphRequest request = new GraphRequest(accessToken, "/" + userID + "/picture", null, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse graphResponse) {
                    JSONObject jsonObject = graphResponse.getJSONObject();
                    // A failed request holds no JSON object, and no picture is saved.
                    if (jsonObject == null) {
                        return;
                    }

                    try {
                        String picture_path = jsonObject.getJSONObject("data").getString("url");
                        if(picture_path != null)
                            SharedPreferenceService.getInstance().save("FbProfilePicture",picture_path);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


            Bundle parameters = new Bundle();
            // With redirect false the endpoint answers with JSON whose data.url holds the image
            // address, which the callback reads, rather than redirecting to the image.
            parameters.putBoolean("redirect", false);
            request.setParameters(parameters);
            request.executeAsync();



        } catch (JSONException e) {
            // A profile without an id skips the picture request; the delegate has already been
            // called.
            e.printStackTrace();
        }


    }

    public interface IFacebookServiceListener {
        void currentInformationFromFacebook(String token, JSONObject information);
    }

}
