/*
 * Signs the user in and hands control to the home screen. onCreate wires the form buttons and the
 * Facebook button, then logs in at once if both stored credentials are present. Form and stored
 * logins go through login, which writes the pair back to preferences on success and opens home.
 * The Facebook route goes through fetchFbData, which posts the profile to fbAuthorize and loads
 * the pets before opening home. Each success ends in openHome, which finishes this screen; a
 * refused server call shows a toast and leaves the screen open.
 */
package it.solvenor.myfamilypet.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.JsonObject;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. Logs in with email and password, with stored credentials, or with Facebook,
 * then opens the home screen.
 */
public class MFPLoginActivity extends AppCompatActivity {

    /**
     * Read on each login tap and checked by validateFields; they are not filled from stored
     * credentials.
     */
    private EditText mEmailEditText, mPasswordEditText;
    /**
     * Created in onCreate and passed to the Facebook button, which reports the login outcome
     * through it to the callback registered below.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The country list feeds every country spinner of the app.
        if (MFPHelper.countries.isEmpty()) {
            // The list is parsed only while it is empty, so starting this screen again does not
            // parse it a second time.
            MFPHelper.parseCountries(this);
        }

        mEmailEditText = (EditText) findViewById(R.id.emailEditText);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);

        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login runs only when both fields have text. For example, an email with an empty
                // password marks the password field and sends nothing.
                if (validateFields()) {
                    login(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
                }
            }
        });
        findViewById(R.id.registerButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration opens on top of this screen, which is not finished and stays in the
                // back stack.
                startActivity(new Intent(MFPLoginActivity.this, MFPRegisterActivity.class));
            }
        });

        callbackManager = CallbackManager.Factory.create();
        LoginButton loginButton = (LoginButton) findViewById(R.id.login_button);
        // These permissions cover the email, first and last name that fetchFbData reads from the
        // profile.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("FB_LOGIN", "success");
                // Only success moves on. Cancel and error just log, so the user stays on this
                // screen and can retry.
                fetchFbData(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d("FB_LOGIN", "cancel");
            }

            @Override
            public void onError(FacebookException exception) {
                Log.d("FB_LOGIN", "error");
                exception.printStackTrace();
            }
        });

        // Stored credentials log in without typing.
        SharedPreferences prefs = getSharedPreferences(MFPHelper.APPLICATION_NAME, MODE_PRIVATE);
        String username = prefs.getString(MFPHelper.USERNAME_KEY, null);
        String password = prefs.getString(MFPHelper.PASSWORD_KEY, null);
        // Both keys must be present. Within this file, login writes them only after a successful
        // login, so a failed attempt leaves any earlier pair in place.
        if (username != null && password != null) {
            login(username, password);
        }
    }

    /**
     * Sends the typed or stored pair through the shared sync manager and reacts in the listener.
     * On success it stores the same pair, so the next start logs in without typing, then opens
     * home. On failure it shows login_error and leaves the stored pair untouched, so a stored pair
     * that now fails is tried again on each start.
     */
    private void login(final String username, final String password) {
        MFPSyncManager.sharedInstance().login(username, password, new MFPSyncManager.MFPCallbackListener() {
            @Override
            public void onLoginResponse(boolean success) {
                super.onLoginResponse(success);
                if (success) {
                    SharedPreferences.Editor prefs = getSharedPreferences(MFPHelper.APPLICATION_NAME, MODE_PRIVATE).edit();
                    prefs.putString(MFPHelper.USERNAME_KEY, username);
                    prefs.putString(MFPHelper.PASSWORD_KEY, password);
                    // commit writes synchronously, so the pair is on disk before home opens and
                    // this screen finishes.
                    prefs.commit();
                    openHome();
                } else {
                    Toast.makeText(MFPLoginActivity.this, R.string.login_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Requests the Facebook profile, sends it with the token to fbAuthorize, then loads the pets
     * and opens home. Facebook users have no username, so no Basic header goes with their calls.
     */
    private void fetchFbData(final AccessToken accessToken) {
        // The user id is taken from the token before the asynchronous request, so the callback can
        // send it as ProviderUserId.
        final String userId = accessToken.getUserId();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {
                // With no JSON object, for example after a failed Graph request, nothing is shown
                // and the screen stays as it is.
                if (json != null) {
                    try {
                        JsonObject loginJson = new JsonObject();
                        // getString throws JSONException when a field is absent, such as a profile
                        // without an email; the catch below then shows fb_error.
                        loginJson.addProperty("Email", json.getString("email"));
                        loginJson.addProperty("FirstName", json.getString("first_name"));
                        loginJson.addProperty("LastName", json.getString("last_name"));
                        // The language and country are fixed values for each Facebook login; they
                        // are not read from the profile.
                        loginJson.addProperty("LanguageCode", "it");
                        loginJson.addProperty("CountryId", 45);
                        loginJson.addProperty("ProviderUserId", userId);
                        loginJson.addProperty("AccessToken", accessToken.getToken());

                        // The credentials are cleared before fbAuthorize, so an earlier form login
                        // in this process leaves no username or password for the Facebook
                        // session's calls.
                        MFPSyncManager.sharedInstance().setUsername("");
                        MFPSyncManager.sharedInstance().setPassword("");
                        MFPSyncManager.sharedInstance().fbAuthorize(loginJson, new MFPSyncManager.MFPCallbackListener() {
                            @Override
                            public void onResponse(boolean success) {
                                super.onResponse(success);
                                if (success) {
                                    // The pets must load before home opens. A failure here shows
                                    // the same fb_error as a refused authorization. The Facebook
                                    // route stores no credentials in preferences.
                                    MFPSyncManager.sharedInstance().getFriends(new MFPSyncManager.MFPCallbackListener() {
                                        @Override
                                        public void onResponse(boolean success) {
                                            super.onResponse(success);
                                            if (success) {
                                                openHome();
                                            } else {
                                                Toast.makeText(MFPLoginActivity.this, R.string.fb_error, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    });
                                } else {
                                    Toast.makeText(MFPLoginActivity.this, R.string.fb_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } catch (JSONException je) {
                        je.printStackTrace();
                        Toast.makeText(MFPLoginActivity.this, R.string.fb_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // These are the only fields requested, and they match the keys read in onCompleted.
        parameters.putString("fields", "first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void openHome() {
        startActivity(new Intent(this, MFPHomeActivity.class));
        // finish removes this screen, so back from home does not return to the login form.
        finish();
    }

    /**
     * Marks the first empty field, as the register screen does.
     */
    private boolean validateFields() {
        // Fields are checked in order, email first, and only the first empty one gets the error
        // and focus. Text is not trimmed, so a field holding only spaces passes.
        if (mEmailEditText.getText().toString().isEmpty()) {
            mEmailEditText.setError(getString(R.string.field_required));
            mEmailEditText.requestFocus();
            return false;
        }
        if (mPasswordEditText.getText().toString().isEmpty()) {
            mPasswordEditText.setError(getString(R.string.field_required));
            mPasswordEditText.requestFocus();
            return false;
        }
        return true;
    }
}
