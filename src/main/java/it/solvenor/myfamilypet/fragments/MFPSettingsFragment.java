/*
 * Shows and edits the signed-in user's profile: onCreateView fills the form from the shared
 * MFPHelper.activeUser and country list, and edits go out through the MFPSyncManager singleton. A
 * save press runs validateFields, then parseUser, then updateUser, and only when that succeeds and
 * a new password was typed does changePassword follow. The shared activeUser is replaced only
 * after the last call in that chain succeeds. A Facebook login button, left visible only when no
 * access token exists, leads to fetchFbData, which reads the profile from the Graph API, calls
 * fbConnect and then getFriends, and reports the outcome by toast.
 */
package it.solvenor.myfamilypet.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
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
import it.solvenor.myfamilypet.adapters.MFPCountrySpinnerAdapter;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPUser;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MFPSettingsFragment extends Fragment {

    /**
     * Public tag, separate from the private log TAG below, although both hold the same text.
     */
    public final static String FRAGMENT_TAG = "MFPSettingsFragment";
    private static final String TAG = "MFPSettingsFragment";



    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mNameEditText;
    private EditText mSurnamelEditText;
    private Spinner mCountrySpinner;
    private Switch mNewsletterSwitch;

    /**
     * Created in onCreateView and passed to the login button together with the callback, so the
     * login result reaches that callback through this manager.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;

    /**
     * Takes no arguments, so everything the form shows comes from MFPHelper when the view is
     * built.
     */
    public static MFPSettingsFragment newInstance() {
        MFPSettingsFragment fragment = new MFPSettingsFragment();

        return fragment;
    }

    public MFPSettingsFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_settings,container,false);

        mEmailEditText = (EditText) v.findViewById(R.id.emailEditText);
        mPasswordEditText = (EditText) v.findViewById(R.id.passwordEditText);
        mNameEditText = (EditText) v.findViewById(R.id.nameEditText);
        mSurnamelEditText = (EditText) v.findViewById(R.id.surnameEditText);
        mCountrySpinner = (Spinner) v.findViewById(R.id.countrySpinner);
        mNewsletterSwitch = (Switch) v.findViewById(R.id.newsletterSwitch);
        v.findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSave();
            }


        });
        // Positions in this spinner are read as indexes into MFPHelper.countries, both in the loop
        // below and in parseUser, so its rows have to follow that list's order.
        mCountrySpinner.setAdapter(new MFPCountrySpinnerAdapter(getActivity(),android.R.layout.simple_spinner_dropdown_item));

        // MFPHelper.activeUser must already be set when this view is built, since its getters are
        // called without a null check.
        mEmailEditText.setText(MFPHelper.activeUser.getEmail());
        mNameEditText.setText(MFPHelper.activeUser.getFirstName());
        mSurnamelEditText.setText(MFPHelper.activeUser.getLastName());

        // The scan does not stop at a match, so if two countries share an id the later one is
        // selected; with no match the spinner stays on its first row.
        for (int i=0;i<MFPHelper.countries.size();i++) {
            if (MFPHelper.countries.get(i).getId() == MFPHelper.activeUser.getCountryId()) {
                mCountrySpinner.setSelection(i);
            }
        }

        // With no username in the sync manager, the password field's parent view is hidden; the
        // field then stays empty, parseUser reads "", and doSave skips changePassword.
        if (MFPSyncManager.sharedInstance().getUsername() == null || MFPSyncManager.sharedInstance().getUsername().equals("")) {
            ((View)mPasswordEditText.getParent()).setVisibility(View.GONE);
        }

        mNewsletterSwitch.setChecked(MFPHelper.activeUser.getNewsletter());

        callbackManager = CallbackManager.Factory.create();

        loginButton = (LoginButton) v.findViewById(R.id.login_button);
        // The email and public_profile permissions cover the email, first_name and last_name
        // fields that fetchFbData asks for.
        loginButton.setReadPermissions("email", "public_profile");
        // Ties the login flow to this fragment, so its result is delivered through the fragment
        // rather than the activity alone.
        loginButton.setFragment(this);
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                Log.d("FB_LOGIN", "success");
                // Only the success path goes on to the server; cancel and error are just logged
                // and show nothing to the user.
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

        // Checked once, at view creation: any token already present hides the button for as long
        // as this view lives.
        if (AccessToken.getCurrentAccessToken() != null) {
            loginButton.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Sends the token's user id and token string to the app server together with the profile
     * fields read from the Graph API.
     */
    private void fetchFbData(final AccessToken accessToken) {
        final String userId = accessToken.getUserId();
        // The answers may come after the user left this screen, so they use the application.
        final Context context = getActivity().getApplicationContext();
        // A "me" request returns the profile of the user who owns this token; the callback runs
        // once the request completes.
        GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {

                // A null result does nothing at all, not even the error toast.
                if (json != null) {
                    final JsonObject loginJson = new JsonObject();

                    // getString throws when a field is absent, for example when email was not
                    // granted. Then no fbConnect call is made and the error toast is shown.
                    try {
                        loginJson.addProperty("Email",json.getString("email"));
                        loginJson.addProperty("FirstName",json.getString("first_name"));
                        loginJson.addProperty("LastName",json.getString("last_name"));
                        // LanguageCode and CountryId are fixed values here; they are not taken
                        // from the form or from activeUser.
                        loginJson.addProperty("LanguageCode","it");
                        loginJson.addProperty("CountryId",45);
                        loginJson.addProperty("ProviderUserId",userId);
                        loginJson.addProperty("AccessToken",accessToken.getToken());

                        // Two chained calls: getFriends runs only after fbConnect succeeds, the
                        // success toast appears only when both succeed, and a failure at either
                        // step shows fb_error.
                        MFPSyncManager.sharedInstance().fbConnect(loginJson, new MFPSyncManager.MFPCallbackListener() {
                            @Override
                            public void onResponse(boolean success) {
                                super.onResponse(success);
                                if (success) {
                                    MFPSyncManager.sharedInstance().getFriends(new MFPSyncManager.MFPCallbackListener() {
                                        @Override
                                        public void onResponse(boolean success) {
                                            super.onResponse(success);
                                            if (success) {
                                                Toast.makeText(context, R.string.fb_connect_success, Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(context, R.string.fb_error, Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    });
                                } else {
                                    Toast.makeText(context, R.string.fb_error, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    } catch (JSONException je) {
                        je.printStackTrace();
                        Toast.makeText(context, R.string.fb_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Limits the Graph response to the three fields read above; the parameters must be set
        // before executeAsync sends the request.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,last_name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Checks email, first name and last name in that order, stops at the first empty one, and
     * marks and focuses only that field. For example, with email filled and both names empty, only
     * the first-name field gets the error. The password is not checked because empty means
     * unchanged, and text made only of spaces passes because isEmpty does not trim.
     */
    private boolean validateFields() {
        boolean validate = false;
        if (mEmailEditText.getText().toString().isEmpty()) {
            mEmailEditText.setError(getString(R.string.field_required));
            mEmailEditText.requestFocus();
        } else if (mNameEditText.getText().toString().isEmpty()) {
            mNameEditText.setError(getString(R.string.field_required));
            mNameEditText.requestFocus();
        } else if (mSurnamelEditText.getText().toString().isEmpty()) {
            mSurnamelEditText.setError(getString(R.string.field_required));
            mSurnamelEditText.requestFocus();
        } else {
            validate = true;
        }

        return validate;
    }
    /**
     * Builds a new MFPUser from the form alone; no other field is copied from activeUser, and this
     * object later replaces it.
     */
    private MFPUser parseUser() {
        MFPUser theUser = new MFPUser();
        theUser.setEmail(mEmailEditText.getText().toString());
        theUser.setPassword(mPasswordEditText.getText().toString());
        theUser.setFirstName(mNameEditText.getText().toString());
        theUser.setLastName(mSurnamelEditText.getText().toString());
        theUser.setNewsletter(mNewsletterSwitch.isChecked());
        // The language is fixed here and is not read from the form.
        theUser.setLanguageCode("en");
        // Maps the spinner position to the same index in MFPHelper.countries to get the country
        // id.
        theUser.setCountryId(MFPHelper.countries.get(mCountrySpinner.getSelectedItemPosition()).getId());
        return theUser;
    }


    /**
     * Example: with the password empty, updateUser alone runs and success replaces activeUser.
     * With "abc" typed, changePassword follows, and if that second call fails the error toast
     * shows even though the profile update was accepted, and activeUser keeps its old values.
     */
    public void doSave() {
        if (validateFields()) {
            final MFPUser theUser = parseUser();
            // The answers may come after the user left this screen, so they use the application.
            final Context context = getActivity().getApplicationContext();

            MFPSyncManager.sharedInstance().updateUser(theUser,new MFPSyncManager.MFPCallbackListener() {
                @Override
                public void onResponse(boolean success) {
                    super.onResponse(success);

                    if (success) {
                        // A non-empty password field is what triggers the second request.
                        if (theUser.getPassword().length() > 0) {
                            MFPSyncManager.sharedInstance().changePassword(theUser.getPassword(), new MFPSyncManager.MFPCallbackListener() {
                                @Override
                                public void onResponse(boolean success) {
                                    super.onResponse(success);
                                    if (success) {
                                        // The new password replaces the one stored under
                                        // PASSWORD_KEY in the app's private preferences, and
                                        // commit writes it before returning.
                                        SharedPreferences.Editor prefs =  context.getSharedPreferences(MFPHelper.APPLICATION_NAME,Context.MODE_PRIVATE).edit();
                                        prefs.putString(MFPHelper.PASSWORD_KEY,theUser.getPassword());
                                        prefs.commit();
                                        Toast.makeText(context, context.getString(R.string.update_success), Toast.LENGTH_LONG).show();
                                        // Swapping activeUser only here makes the next opening of
                                        // this form show the values the server accepted.
                                        MFPHelper.activeUser = theUser;
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.update_error), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(context, context.getString(R.string.update_success), Toast.LENGTH_LONG).show();
                            MFPHelper.activeUser = theUser;
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.update_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
