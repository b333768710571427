/*
 * Shows one pet friend's profile: text fields, dates of care events and a photo. newInstance sets
 * the friend directly on the field. The view code uses that field and, when it is null, restores
 * the friend from the JSON kept in the arguments. Each onCreateView inflates a new layout and adds
 * rows to it, so rows are never added twice to the same containers. Every date passes through
 * MFPHelper.convertDate before it is displayed.
 */
package it.solvenor.myfamilypet.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.Alert;
import it.solvenor.myfamilypet.models.MFPFriend;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class MFPFriendDetailFragment extends Fragment {
    public static final String FRAGMENT_TAG = "MFPFriendDetailFragment";
    private static final String TAG = FRAGMENT_TAG;

    /**
     * Public and set by newInstance. It is null after the system re-creates the fragment, until
     * onCreateView fills it from the arguments.
     */
    public MFPFriend mFriend;

    /**
     * The friend is set on a field, and as JSON in the arguments Bundle, from which a fragment
     * that the system re-creates gets it back before the field reads below.
     */
    public static MFPFriendDetailFragment newInstance(MFPFriend theFriend) {
        MFPFriendDetailFragment fragment = new MFPFriendDetailFragment();
        fragment.mFriend = theFriend;
        Bundle args = new Bundle();
        args.putString("friend", new Gson().toJson(theFriend));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_friend_detail, container, false);
        // Restoring depends on the "friend" key that newInstance writes. A fragment built any
        // other way has no arguments and fails here.
        if (mFriend == null) {
            mFriend = new Gson().fromJson(getArguments().getString("friend"), MFPFriend.class);
        }

        TextView nameTextView = (TextView) viewGroup.findViewById(R.id.nameTextView);
        nameTextView.setText(mFriend.getName());

        TextView breedTextView = (TextView) viewGroup.findViewById(R.id.breedTextView);
        // Most fields are read through getDetails(), so a friend without details throws here
        // before anything is shown.
        breedTextView.setText(mFriend.getDetails().getPetSubType());

        TextView genderTextView = (TextView) viewGroup.findViewById(R.id.genderTextView);
        genderTextView.setText(mFriend.getDetails().getGender());

        TextView colorTextView = (TextView) viewGroup.findViewById(R.id.colorTextView);
        colorTextView.setText(mFriend.getDetails().getColor());

        TextView dobTextView = (TextView) viewGroup.findViewById(R.id.dobTextView);
        dobTextView.setText(MFPHelper.convertDate(mFriend.getDoB()));

        TextView cityTextView = (TextView) viewGroup.findViewById(R.id.cityTextView);
        cityTextView.setText(mFriend.getDetails().getCity());

        TextView countryTextView = (TextView) viewGroup.findViewById(R.id.countryTextView);
        countryTextView.setText(mFriend.getDetails().getCountry());

        TextView microchipTextView = (TextView) viewGroup.findViewById(R.id.microchipTextView);
        microchipTextView.setText(mFriend.getMicrochip());

        TextView passportTextView = (TextView) viewGroup.findViewById(R.id.passportTextView);
        passportTextView.setText(mFriend.getDetails().getPassport());

        TextView bloodTypeTextView = (TextView) viewGroup.findViewById(R.id.bloodTypeTextView);
        bloodTypeTextView.setText(mFriend.getDetails().getBloodCode());

        // The code fills these layout containers: one row per alert for the repeating categories,
        // and a single row each for the dated events.
        ViewGroup vaccinationGroup = (ViewGroup) viewGroup.findViewById(R.id.vaccinovalues);
        ViewGroup antipulciGroup = (ViewGroup) viewGroup.findViewById(R.id.antipulcivalues);
        ViewGroup antifilariaGroup = (ViewGroup) viewGroup.findViewById(R.id.antifilariavalues);
        ViewGroup veterinarioGroup = (ViewGroup) viewGroup.findViewById(R.id.veterinariovalues);
        ViewGroup toelettaturaGroup = (ViewGroup) viewGroup.findViewById(R.id.toelettaturavalues);
        ViewGroup avvisiGroup = (ViewGroup) viewGroup.findViewById(R.id.avvisivalues);

        // An empty alert list leaves its container empty, while a null list throws. Each loop adds
        // rows in the list's own order.
        for (Alert al : mFriend.getDetails().getAntipulci()) {
            TextView tv = new TextView(getActivity());
            tv.setText(MFPHelper.convertDate(al.getAlertDate()));

            antipulciGroup.addView(tv);
        }

        for (Alert al : mFriend.getDetails().getAntifilaria()) {
            TextView tv = new TextView(getActivity());
            tv.setText(MFPHelper.convertDate(al.getAlertDate()));

            antifilariaGroup.addView(tv);
        }

        // Custom alert rows show the converted date, then " - ", then the alert's name.
        for (Alert al : mFriend.getDetails().getCustomAlerts()) {
            TextView tv = new TextView(getActivity());
            tv.setText(MFPHelper.convertDate(al.getAlertDate()) + " - " + al.getName());

            avvisiGroup.addView(tv);
        }

        // Vaccination, vet visit and grooming each hold one date, so each gets one row, added
        // after the alert rows.
        TextView vaccinazioneTextView = new TextView(getActivity());
        vaccinazioneTextView.setText(MFPHelper.convertDate(mFriend.getDetails().getVaccinazione()));

        vaccinationGroup.addView(vaccinazioneTextView);

        TextView veterinarioTextView = new TextView(getActivity());
        veterinarioTextView.setText(MFPHelper.convertDate(mFriend.getDetails().getVisitaVeterinaria()));

        veterinarioGroup.addView(veterinarioTextView);

        TextView toelettaturaTextView = new TextView(getActivity());
        toelettaturaTextView.setText(MFPHelper.convertDate(mFriend.getDetails().getToelettatura()));

        toelettaturaGroup.addView(toelettaturaTextView);

        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.imageView);

        // Without an image path, the ImageView keeps what its layout sets. Picasso loads in the
        // background and fills the view when the download finishes.
        if (mFriend.getImagePath() != null) {
            // The transformation's arguments are a corner radius of 80 and a margin of 2.
            Transformation transformation = new RoundedCornersTransformation(80, 2);
            // The URL is a plain concatenation of MFPHelper.IMG_BASE_URL and the stored path, so
            // the separator between them must come from one side or the other.
            Picasso.with(getActivity()).load(MFPHelper.IMG_BASE_URL + mFriend.getImagePath()).transform(transformation).into(imageView);
        }

        return viewGroup;
    }
}
