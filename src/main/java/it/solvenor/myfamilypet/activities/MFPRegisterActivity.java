/*
 * Collects a new account's details from a form, checks that the required fields are filled, and
 * sends them to MFPSyncManager for registration. registerUser runs validateFields first, then
 * parseUser builds the MFPUser from the views. The callback either closes the screen on success or
 * shows an error, using the message it was given or a generic one.
 */
package it.solvenor.myfamilypet.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.adapters.MFPCountrySpinnerAdapter;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPUser;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

public class MFPRegisterActivity extends AppCompatActivity {

    private EditText mEmailEditText, mPasswordEditText, mNameEditText, mSurnamelEditText;
    private Switch mNewsletterSwitch;
    private Spinner mCountrySpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        mEmailEditText = (EditText) findViewById(R.id.emailEditText);
        mPasswordEditText = (EditText) findViewById(R.id.passwordEditText);
        mNameEditText = (EditText) findViewById(R.id.nameEditText);
        mSurnamelEditText = (EditText) findViewById(R.id.surnameEditText);
        mCountrySpinner = (Spinner) findViewById(R.id.countrySpinner);
        mNewsletterSwitch = (Switch) findViewById(R.id.newsletterSwitch);

        // The adapter lists the countries, and parseUser maps the chosen position back into
        // MFPHelper.countries, so the two must keep the same order.
        mCountrySpinner.setAdapter(new MFPCountrySpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item));
    }

    public void registerUser(View v) {

        // Invalid input stops here, and no request is sent.
        if (validateFields()) {

            MFPSyncManager.sharedInstance().registerUser(parseUser(), new MFPSyncManager.MFPCallbackListener() {
                // error carries the failure text from MFPSyncManager when there is one; null leads
                // to the generic registration error instead.
                @Override
                public void onRegisterUser(boolean success, String error) {
                    super.onRegisterUser(success, error);

                    if (success) {

                        Toast.makeText(MFPRegisterActivity.this, MFPRegisterActivity.this.getString(R.string.registration_success), Toast.LENGTH_LONG).show();
                        // Finishing returns the user to the screen that opened registration.
                        MFPRegisterActivity.this.finish();
                    } else {
                        if (error == null) {
                            Toast.makeText(MFPRegisterActivity.this, MFPRegisterActivity.this.getString(R.string.registration_error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(MFPRegisterActivity.this, error, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Checks the fields top to bottom and stops at the first empty one, marking it and moving
     * focus there, so only one error shows per attempt. For example, an empty email and an empty
     * name flag only the email. Only emptiness is tested, so a field of spaces passes.
     */
    private boolean validateFields() {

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
        if (mNameEditText.getText().toString().isEmpty()) {

            mNameEditText.setError(getString(R.string.field_required));
            mNameEditText.requestFocus();
            return false;
        }
        if (mSurnamelEditText.getText().toString().isEmpty()) {

            mSurnamelEditText.setError(getString(R.string.field_required));
            mSurnamelEditText.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Reads each view as it stands at the call, after validation, so all four text fields are
     * non-empty here.
     */
    private MFPUser parseUser() {

        MFPUser theUser = new MFPUser();
        theUser.setEmail(mEmailEditText.getText().toString());
        theUser.setPassword(mPasswordEditText.getText().toString());
        theUser.setFirstName(mNameEditText.getText().toString());
        theUser.setLastName(mSurnamelEditText.getText().toString());
        theUser.setNewsletter(mNewsletterSwitch.isChecked());

        //è da aggiornare con la lingua in utilizzo
        theUser.setLanguageCode("en");

        // The spinner position is used as an index into MFPHelper.countries, so position 0 gives
        // the first country's id.
        theUser.setCountryId(MFPHelper.countries.get(mCountrySpinner.getSelectedItemPosition()).getId());

        return theUser;
    }

    /**
     * Behaves like the system back key and closes this screen.
     */
    public void goBack(View v) {onBackPressed();}
}
