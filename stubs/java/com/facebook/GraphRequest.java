// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main thread,
// with the profile of the account that the sign-in stand-in holds for the token, or null (a
// failed request) when that account is gone.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The response object carries nothing here, so a failed request shows only as a
                // null object, while the SDK's GraphResponse reports the error.
                callback.onCompleted(profile(), new GraphResponse());
            }
        });
    }

    private JSONObject profile() {
        String[] account = LoginManager.getInstance().account();
        if (account == null || !account[1].equals(accessToken.getToken())) {
            return null;
        }
        JSONObject json = new JSONObject();
        // Without a fields parameter, the SDK's me request returns only id and name, not these
        // four fields.
        String fields = parameters.getString("fields", "id,first_name,last_name,email");
        try {
            for (String field : fields.split(",")) {
                if (field.equals("id")) json.put("id", account[0]);
                if (field.equals("email")) json.put("email", account[2]);
                if (field.equals("first_name")) json.put("first_name", account[3]);
                if (field.equals("last_name")) json.put("last_name", account[4]);
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
