/*
 * Form that sends a veterinary's address and email as a reseller request. The send button runs
 * validateFields, then sendResellerRequest on the shared sync manager. The answer appears as a
 * toast, request_sent on success and unexpected_error otherwise. The fields are not cleared and
 * the screen does not change after sending.
 */
package it.solvenor.myfamilypet.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

/**
 * Veterinary section: sends the address and email of a veterinary who wants to become a reseller.
 */
public class MFPVeterinaryFragment extends Fragment {
    public static final String FRAGMENT_TAG = "MFPVeterinaryFragment";

    private EditText mAddressEditText;
    private EditText mEmailEditText;

    /**
     * Takes no arguments, so both fields start empty.
     */
    public static MFPVeterinaryFragment newInstance() {
        return new MFPVeterinaryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_veterinary, container, false);

        mAddressEditText = (EditText) v.findViewById(R.id.addressEditText);
        mEmailEditText = (EditText) v.findViewById(R.id.emailEditText);
        v.findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRequest();
            }
        });

        return v;
    }

    private void sendRequest() {
        // When a field is empty nothing is sent; validateFields has already marked that field.
        if (validateFields()) {
            MFPSyncManager.sharedInstance().sendResellerRequest(mAddressEditText.getText().toString(), mEmailEditText.getText().toString(), new MFPSyncManager.MFPCallbackListener() {
                @Override
                public void onResponse(boolean success) {
                    super.onResponse(success);
                    // The answer may come after the user left this screen and it lost its activity.
                    if (getActivity() == null) return;
                    // The success flag alone picks the toast; the server's message is not shown.
                    if (success) {
                        Toast.makeText(getActivity(), R.string.request_sent, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.unexpected_error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Stops at the first empty field, marks it and moves focus there, as the settings screen does.
     */
    private boolean validateFields() {
        // The flag becomes true only in the last branch, so both fields must be non-empty. Text is
        // not trimmed, and the email's format is not checked.
        boolean validate = false;
        if (mAddressEditText.getText().toString().isEmpty()) {
            mAddressEditText.setError(getString(R.string.field_required));
            mAddressEditText.requestFocus();
        } else if (mEmailEditText.getText().toString().isEmpty()) {
            mEmailEditText.setError(getString(R.string.field_required));
            mEmailEditText.requestFocus();
        } else {
            validate = true;
        }

        return validate;
    }
}
