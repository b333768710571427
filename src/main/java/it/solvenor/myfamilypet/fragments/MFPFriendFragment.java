/*
 * Shows a form that edits one pet record, an MFPFriend, and saves it through MFPSyncManager.
 * onCreateView fills the widgets from the friend. It binds each date slot button to handlers that
 * add, move or remove an Alert of a fixed type directly in the friend's alert list, using the
 * button's text as the key to the alert. Camera and gallery picks are written as JPEG files, and
 * the latest one becomes mDestinationFile. performSave runs parseFriend to copy the remaining
 * widgets into the same friend, uploads mDestinationFile first when it is set, then saves the
 * friend, reloads the friend list and pops the back stack. The breed and blood-type spinners read
 * the species radio group on every call, so their lists follow the species selection.
 */
package it.solvenor.myfamilypet.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.adapters.MFPCountrySpinnerAdapter;
import it.solvenor.myfamilypet.adapters.MFPYearSpinnerAdapter;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.Alert;
import it.solvenor.myfamilypet.models.AlertEmailAddress;
import it.solvenor.myfamilypet.models.MFPBloodType;
import it.solvenor.myfamilypet.models.MFPCountry;
import it.solvenor.myfamilypet.models.MFPFriend;
import it.solvenor.myfamilypet.models.MFPSpecie;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * Create it through newInstance. When the system re-creates the fragment, mFriend is null and
 * onCreateView rebuilds it from the "friend" JSON argument, which holds the friend as it was when
 * newInstance ran, not any later in-place edits.
 */
public class MFPFriendFragment extends Fragment {
    public static final String FRAGMENT_TAG = "MFPFriendFragment";
    private static final String TAG = "MFPFriendFragment";
    /**
     * Request codes that onActivityResult switches on; a result with any other code goes to the
     * superclass.
     */
    private static final int IMAGE_GALLERY_PICK_INTENT = 100;
    private static final int IMAGE_CAMERA_PICK_INTENT = 101;
    /**
     * The one friend object the form edits. The date-button handlers change its alerts at once,
     * parseFriend copies the other widgets into it, and submitFriend sends it.
     */
    private MFPFriend mFriend;
    private EditText mNameEditText;
    private EditText mColorEditText;
    private EditText mCityEditText;
    private EditText mZipEditText;
    private EditText mPassportEditText;
    private EditText mMicrochipEditText;
    private EditText mEmail1EditText;
    private EditText mEmail2EditText;
    private EditText mRaceEditText;
    private EditText mBloodEditText;
    private RadioGroup mSpecieRadioGroup;
    private RadioGroup mSexRadioGroup;
    private ViewGroup mRaceWrapper;
    private Button mDateButton;
    private Button mVaccinoButton;
    private Button mVeterinarioButton;
    private Button mToelettaButton;
    /**
     * Slot buttons in layout order; the i-th button shows the i-th entry of the matching details
     * list. There are six slots here, six in mAntifilariaButtons and three custom ones.
     */
    private List<Button> mAntipulciButtons = new ArrayList<>();
    private List<Button> mAntifilariaButtons = new ArrayList<>();
    private List<Button> mCustomButtons = new ArrayList<>();
    private Date dateOfBirth;
    private Spinner mRaceSpinner;
    private Spinner mCountrySpinner;
    private Spinner mBloodTypeSpinner;
    private Spinner mVaccinationDurationSpinner;
    private ImageView mImageView;
    /**
     * Directory that the latest camera or gallery image is written to, under external storage.
     */
    private File mFileDir;
    /**
     * Image to upload on save. When it is non-null, performSave uploads it before saving and
     * parseFriend stores its file name as the friend's image path.
     */
    private File mDestinationFile;
    /**
     * Absolute path of the camera target, kept as a string so the camera result can rebuild mFile
     * from it.
     */
    private String cameraFile = null;
    /**
     * Camera output as a File; onActivityResult decodes it and then makes it the upload target.
     */
    private File mFile;

    /**
     * A null friend becomes an empty MFPFriend, so the view code never has to null-check mFriend.
     * A non-null friend is edited in place, not copied. The arguments keep it as JSON, for a
     * fragment that the system re-creates.
     */
    public static MFPFriendFragment newInstance(MFPFriend theFriend) {
        MFPFriendFragment fragment = new MFPFriendFragment();
        if (theFriend == null) {
            fragment.mFriend = new MFPFriend();
        } else {
            fragment.mFriend = theFriend;
        }
        Bundle args = new Bundle();
        // Stored under the key "friend", the same key onCreateView reads back.
        args.putString("friend", new Gson().toJson(fragment.mFriend));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters here. Slot buttons get their labels before their handlers are bound, and
     * spinner adapters are set before the radio groups are checked. Breed and blood selections are
     * restored only after the species check, because the adapters size their lists from the
     * checked species.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_add_friend, container, false);
        // Null only when the system re-created the fragment; the friend is then read back from the
        // JSON that newInstance stored.
        if (mFriend == null) {
            mFriend = new Gson().fromJson(getArguments().getString("friend"), MFPFriend.class);
        }
        mNameEditText = (EditText) viewGroup.findViewById(R.id.nameEditText);
        mColorEditText = (EditText) viewGroup.findViewById(R.id.colorEditText);
        mCityEditText = (EditText) viewGroup.findViewById(R.id.cityEditText);
        mZipEditText = (EditText) viewGroup.findViewById(R.id.zipEditText);
        mPassportEditText = (EditText) viewGroup.findViewById(R.id.passportNumberEditText);
        mMicrochipEditText = (EditText) viewGroup.findViewById(R.id.microchipNumberEditText);
        mEmail1EditText = (EditText) viewGroup.findViewById(R.id.memoEmail1);
        mEmail2EditText = (EditText) viewGroup.findViewById(R.id.memoEmail2);
        mRaceEditText = (EditText) viewGroup.findViewById(R.id.raceEditText);
        mBloodEditText = (EditText) viewGroup.findViewById(R.id.bloodEditText);
        mSpecieRadioGroup = (RadioGroup) viewGroup.findViewById(R.id.specieRadioGroup);
        mSexRadioGroup = (RadioGroup) viewGroup.findViewById(R.id.sexRadioGroup);
        mImageView = (ImageView) viewGroup.findViewById(R.id.imageView);
        mRaceSpinner = (Spinner) viewGroup.findViewById(R.id.raceSpinner);
        mCountrySpinner = (Spinner) viewGroup.findViewById(R.id.countrySpinner);
        mBloodTypeSpinner = (Spinner) viewGroup.findViewById(R.id.bloodTypeSpinner);
        mVaccinationDurationSpinner = (Spinner) viewGroup.findViewById(R.id.vaccinationDateSpinner);
        mRaceWrapper = (ViewGroup) viewGroup.findViewById(R.id.raceGroupWrapper);
        mDateButton = (Button) viewGroup.findViewById(R.id.dobButton);
        mVaccinoButton = (Button) viewGroup.findViewById(R.id.addVaccino);
        mVeterinarioButton = (Button) viewGroup.findViewById(R.id.addVeterinario);
        mToelettaButton = (Button) viewGroup.findViewById(R.id.addToelettatura);
        mAntipulciButtons.add((Button) viewGroup.findViewById(R.id.addAntipulci1));
        // Only existing entries label a slot. With two entries, slots 1 and 2 show their dates and
        // slots 3 to 6 keep the layout's text.
        if (mFriend.getDetails().getAntipulci().size() > 0) {
            mAntipulciButtons.get(mAntipulciButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntipulci().get(0).getAlertDate()));
        }
        mAntipulciButtons.add((Button) viewGroup.findViewById(R.id.addAntipulci2));
        if (mFriend.getDetails().getAntipulci().size() > 1) {
            mAntipulciButtons.get(mAntipulciButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntipulci().get(1).getAlertDate()));
        }
        mAntipulciButtons.add((Button) viewGroup.findViewById(R.id.addAntipulci3));
        if (mFriend.getDetails().getAntipulci().size() > 2) {
            mAntipulciButtons.get(mAntipulciButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntipulci().get(2).getAlertDate()));
        }
        mAntipulciButtons.add((Button) viewGroup.findViewById(R.id.addAntipulci4));
        if (mFriend.getDetails().getAntipulci().size() > 3) {
            mAntipulciButtons.get(mAntipulciButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntipulci().get(3).getAlertDate()));
        }
        mAntipulciButtons.add((Button) viewGroup.findViewById(R.id.addAntipulci5));
        if (mFriend.getDetails().getAntipulci().size() > 4) {
            mAntipulciButtons.get(mAntipulciButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntipulci().get(4).getAlertDate()));
        }
        mAntipulciButtons.add((Button) viewGroup.findViewById(R.id.addAntipulci6));
        if (mFriend.getDetails().getAntipulci().size() > 5) {
            mAntipulciButtons.get(mAntipulciButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntipulci().get(5).getAlertDate()));
        }
        // Same slot labelling for mAntifilariaButtons, read from getAntifilaria.
        mAntifilariaButtons.add((Button) viewGroup.findViewById(R.id.addAntifilaria1));
        if (mFriend.getDetails().getAntifilaria().size() > 0) {
            mAntifilariaButtons.get(mAntifilariaButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntifilaria().get(0).getAlertDate()));
        }
        mAntifilariaButtons.add((Button) viewGroup.findViewById(R.id.addAntifilaria2));
        if (mFriend.getDetails().getAntifilaria().size() > 1) {
            mAntifilariaButtons.get(mAntifilariaButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntifilaria().get(1).getAlertDate()));
        }
        mAntifilariaButtons.add((Button) viewGroup.findViewById(R.id.addAntifilaria3));
        if (mFriend.getDetails().getAntifilaria().size() > 2) {
            mAntifilariaButtons.get(mAntifilariaButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntifilaria().get(2).getAlertDate()));
        }
        mAntifilariaButtons.add((Button) viewGroup.findViewById(R.id.addAntifilaria4));
        if (mFriend.getDetails().getAntifilaria().size() > 3) {
            mAntifilariaButtons.get(mAntifilariaButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntifilaria().get(3).getAlertDate()));
        }
        mAntifilariaButtons.add((Button) viewGroup.findViewById(R.id.addAntifilaria5));
        if (mFriend.getDetails().getAntifilaria().size() > 4) {
            mAntifilariaButtons.get(mAntifilariaButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntifilaria().get(4).getAlertDate()));
        }
        mAntifilariaButtons.add((Button) viewGroup.findViewById(R.id.addAntifilaria6));
        if (mFriend.getDetails().getAntifilaria().size() > 5) {
            mAntifilariaButtons.get(mAntifilariaButtons.size() - 1).setText(MFPHelper.convertDate(mFriend.getDetails().getAntifilaria().get(5).getAlertDate()));
        }
        // Custom slots also fill the name field that belongs to the slot.
        mCustomButtons.add((Button) viewGroup.findViewById(R.id.addAvviso1));
        if (mFriend.getDetails().getCustomAlerts().size() > 0) {
            Button btn = mCustomButtons.get(mCustomButtons.size() - 1);
            btn.setText(MFPHelper.convertDate(mFriend.getDetails().getCustomAlerts().get(0).getAlertDate()));
            // The name field sits just before the button's row in the grandparent: index 0 here,
            // and 2 and 4 for the next slots. parseFriend finds the same field with indexOfChild
            // minus one.
            EditText editText = (EditText) ((ViewGroup) btn.getParent().getParent()).getChildAt(0);
            editText.setText(mFriend.getDetails().getCustomAlerts().get(0).getName());
        }
        mCustomButtons.add((Button) viewGroup.findViewById(R.id.addAvviso2));
        if (mFriend.getDetails().getCustomAlerts().size() > 1) {
            Button btn = mCustomButtons.get(mCustomButtons.size() - 1);
            btn.setText(MFPHelper.convertDate(mFriend.getDetails().getCustomAlerts().get(1).getAlertDate()));
            EditText editText = (EditText) ((ViewGroup) btn.getParent().getParent()).getChildAt(2);
            editText.setText(mFriend.getDetails().getCustomAlerts().get(1).getName());
        }
        mCustomButtons.add((Button) viewGroup.findViewById(R.id.addAvviso3));
        if (mFriend.getDetails().getCustomAlerts().size() > 2) {
            Button btn = mCustomButtons.get(mCustomButtons.size() - 1);
            btn.setText(MFPHelper.convertDate(mFriend.getDetails().getCustomAlerts().get(2).getAlertDate()));
            EditText editText = (EditText) ((ViewGroup) btn.getParent().getParent()).getChildAt(4);
            editText.setText(mFriend.getDetails().getCustomAlerts().get(2).getName());
        }
        // Handlers are bound after the labels are set, because they find their alert by matching
        // the button's current text against alert dates.
        for (final Button btn : mAntipulciButtons) {
            bindAddAntipulci(btn);
        }
        for (final Button btn : mAntifilariaButtons) {
            bindAddAntifilaria(btn);
        }
        for (final Button btn : mCustomButtons) {
            bindAddCustomAlert(btn);
        }
        // These three single buttons show dates from their own details fields. Their handlers edit
        // the alert list instead, keyed by alert types 1, 5 and 6.
        if (mFriend.getDetails().getVaccinazione() != null) {
            mVaccinoButton.setText(MFPHelper.convertDate(mFriend.getDetails().getVaccinazione()));
        }
        bindAddVaccino(mVaccinoButton);
        if (mFriend.getDetails().getVisitaVeterinaria() != null) {
            mVeterinarioButton.setText(MFPHelper.convertDate(mFriend.getDetails().getVisitaVeterinaria()));
        }
        bindAddVeterinario(mVeterinarioButton);
        if (mFriend.getDetails().getToelettatura() != null) {
            mToelettaButton.setText(MFPHelper.convertDate(mFriend.getDetails().getToelettatura()));
        }
        bindAddToelettatura(mToelettaButton);
        // Both pickers end in onActivityResult, which writes the chosen image to a file and shows
        // it in mImageView.
        viewGroup.findViewById(R.id.cameraButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromCamera();
            }
        });
        viewGroup.findViewById(R.id.galleryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFromGallery();
            }
        });
        // Dog and cat use the breed and blood-type spinners; other uses the free-text fields.
        // notifyDataSetChanged afterwards makes both adapters re-read their count and items, which
        // depend on the checked species.
        mSpecieRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Dog and cat need the same visibility; the adapters, not this switch, pick which
                // list to show.
                switch (checkedId) {
                    case R.id.dogCheckbox:
                        mRaceEditText.setVisibility(View.GONE);
                        mBloodEditText.setVisibility(View.GONE);
                        mBloodTypeSpinner.setVisibility(View.VISIBLE);
                        mRaceSpinner.setVisibility(View.VISIBLE);
                        break;
                    case R.id.catCheckbox:
                        mRaceEditText.setVisibility(View.GONE);
                        mBloodEditText.setVisibility(View.GONE);
                        mBloodTypeSpinner.setVisibility(View.VISIBLE);
                        mRaceSpinner.setVisibility(View.VISIBLE);
                        break;
                    case R.id.otherCheckbox:
                        mRaceEditText.setVisibility(View.VISIBLE);
                        mBloodEditText.setVisibility(View.VISIBLE);
                        mBloodTypeSpinner.setVisibility(View.GONE);
                        mRaceSpinner.setVisibility(View.GONE);
                        break;
                }

                ((ArrayAdapter) mRaceSpinner.getAdapter()).notifyDataSetChanged();
                ((ArrayAdapter) mBloodTypeSpinner.getAdapter()).notifyDataSetChanged();
            }
        });
        // The chosen birth date lives only in this button's text; parseFriend parses it back from
        // there on save.
        mDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date, String stringDate) {
                        mDateButton.setText(MFPHelper.convertDate(stringDate));
                    }
                });
            }
        });
        // Adapters must exist before the radio groups are checked below. The species listener,
        // which check() can fire, casts getAdapter() and calls notifyDataSetChanged on it.
        mRaceSpinner.setAdapter(new MFPRaceSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item));
        mBloodTypeSpinner.setAdapter(new MFPBloodTypeSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item));
        mCountrySpinner.setAdapter(new MFPCountrySpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item));
        mVaccinationDurationSpinner.setAdapter(new MFPYearSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item));
        mNameEditText.setText(mFriend.getName());
        mColorEditText.setText(mFriend.getDetails().getColor());
        mCityEditText.setText(mFriend.getDetails().getCity());
        mZipEditText.setText(mFriend.getDetails().getZipCode());
        mPassportEditText.setText(mFriend.getDetails().getPassport());
        mMicrochipEditText.setText(mFriend.getMicrochip());
        mRaceEditText.setText(mFriend.getDetails().getPetSubType());
        mBloodEditText.setText(mFriend.getDetails().getBloodCode());
        // Only the first two addresses are shown, in list order; parseFriend rebuilds the list
        // from these two fields.
        if (mFriend.getDetails().getAlertEmailAddress().size() > 0) {
            mEmail1EditText.setText(mFriend.getDetails().getAlertEmailAddress().get(0).getEmail());
            if (mFriend.getDetails().getAlertEmailAddress().size() > 1) {
                mEmail2EditText.setText(mFriend.getDetails().getAlertEmailAddress().get(1).getEmail());
            }
        }
        // Gender 2 checks female, and any other value, 0 included, checks male. parseFriend writes
        // 1 for male and 2 otherwise.
        if (mFriend.getDetails().getIdGender() == 2) {
            mSexRadioGroup.check(R.id.femaleCheckbox);
        } else {
            mSexRadioGroup.check(R.id.maleCheckbox);
        }
        // Species 3 is other and 2 is cat; any other value checks dog. These are the same ids
        // parseFriend writes back.
        if (mFriend.getDetails().getIdSpecies() == 3) {
            mSpecieRadioGroup.check(R.id.otherCheckbox);
        } else if (mFriend.getDetails().getIdSpecies() == 2) {
            mSpecieRadioGroup.check(R.id.catCheckbox);
        } else {
            mSpecieRadioGroup.check(R.id.dogCheckbox);
        }
        // The stored path is relative to MFPHelper.IMG_BASE_URL, since parseFriend stores only the
        // file name. The loaded image gets corners of radius 80 with a margin of 2.
        if (mFriend.getImagePath() != null) {
            Transformation transformation = new RoundedCornersTransformation(80, 2);
            Picasso
                    .with(getActivity())
                    .load(MFPHelper.IMG_BASE_URL + mFriend.getImagePath())
                    .transform(transformation)
                    .into(mImageView);
        }
        // A breed id of 0 means none and leaves the spinner at its first item. The position comes
        // from the same list the race adapter serves for the checked species, so it lines up with
        // the spinner. If two entries share an id, the later one wins.
        if (mFriend.getDetails().getIdBreeds() != 0) {
            List<MFPSpecie> species;
            // Any species other than dog searches the cat list, matching what the race adapter
            // shows in that state.
            if (mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox) {
                species = MFPHelper.dogSpecies;
            } else {
                species = MFPHelper.catSpecies;
            }
            for (MFPSpecie specie : species) {
                if (specie.getIdBreed() == mFriend.getDetails().getIdBreeds()) {
                    mRaceSpinner.setSelection(species.indexOf(specie));
                }
            }
        }
        // The stored value is an absolute year: the current year plus the spinner position, as
        // parseFriend writes it. Subtracting this year gives the position back. Example: saved at
        // position 2 and reopened in the same year, stored minus year is 2.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        if (mFriend.getDetails().getVaccinazioneYearDuration() != 0) {
            mVaccinationDurationSpinner.setSelection(mFriend.getDetails().getVaccinazioneYearDuration() - year, false);
        } else {
            // Zero means never set, so the first position is used; the false argument turns off
            // the selection animation.
            mVaccinationDurationSpinner.setSelection(0, false);
        }
        // Restored like the breed, by id within the blood-type list for the checked species.
        if (mFriend.getDetails().getIdBloodType() != 0) {
            List<MFPBloodType> bloodTypes;
            if (mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox) {
                bloodTypes = MFPHelper.dogBloodTypes;
            } else {
                bloodTypes = MFPHelper.catBloodTypes;
            }
            for (MFPBloodType bloodType : bloodTypes) {
                if (bloodType.getIdBloodType() == mFriend.getDetails().getIdBloodType()) {
                    mBloodTypeSpinner.setSelection(bloodTypes.indexOf(bloodType));
                }
            }
        }
        if (mFriend.getDetails().getIdCountry() != 0) {
            // Countries form one list for all species, so no species check is needed. The position
            // in MFPHelper.countries is used as the spinner position, so the country adapter must
            // list countries in that order.
            for (MFPCountry country : MFPHelper.countries) {
                if (country.getId() == mFriend.getDetails().getIdCountry()) {
                    mCountrySpinner.setSelection(MFPHelper.countries.indexOf(country));
                }
            }
        }
        // A null or empty date leaves the layout text, which parseFriend takes to mean no date was
        // chosen.
        if (mFriend.getDoB() != null && mFriend.getDoB().length() > 0) {
            mDateButton.setText(MFPHelper.convertDate(mFriend.getDoB()));
        }
        return viewGroup;
    }

    /**
     * Call only after onCreateView, since parseFriend reads the widgets. parseFriend runs first so
     * the friend already carries the new image name. With an image, the friend is saved only after
     * the upload succeeds; a failed upload shows a toast and saves nothing.
     */
    public void performSave() {
        parseFriend();
        if (mDestinationFile != null) {
            postImage();
        } else {
            submitFriend();
        }

    }

    /**
     * Binds one slot for type 2 alerts. The button's label is the key: restoreDate turns it back
     * into an alert date, and the type 2 alert with that date is the one moved or removed. A label
     * shown from getAntipulci is found here only if getAlerts holds a type 2 alert with the same
     * date; otherwise picking a date adds a new alert.
     */
    private void bindAddAntipulci(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date, String stringDate) {
                        Alert alert = null;
                        // There is no break, so when several alerts match, the last one is used.
                        for (Alert a : mFriend.getDetails().getAlerts()) {
                            if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 2) {
                                alert = a;
                            }
                        }
                        // A match is moved to the new date rather than replaced, so it keeps its
                        // place in the list.
                        if (alert != null) {
                            alert.setAlertDate(stringDate);
                            alert.setDate(null);
                        } else {
                            // No match, as with a slot still showing the add text, so a new type 2
                            // alert is appended.
                            alert = new Alert();
                            alert.setAlertDate(stringDate);
                            alert.setIdAlertType(2);
                            mFriend.getDetails().getAlerts().add(alert);
                        }
                        // Relabelling with the new date keeps the key in step, so the next pick or
                        // removal finds this alert. Example: the label shows date A and the user
                        // picks B; the alert dated A becomes B and the label shows B.
                        btn.setText(MFPHelper.convertDate(stringDate));
                    }
                });
            }
        });
        ((ViewGroup) btn.getParent()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler sits on the second child of the button's parent, the row's remove
                // control. It deletes the alert that the label points to.
                Alert alert = null;
                for (Alert a : mFriend.getDetails().getAlerts()) {
                    if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 2) {
                        alert = a;
                    }
                }
                mFriend.getDetails().getAlerts().remove(alert);
                // Back to the add text, so the next pick in this slot creates a new alert.
                btn.setText(R.string.add);
            }
        });
    }

    /**
     * Same flow as bindAddAntipulci, for type 3 alerts.
     */
    private void bindAddAntifilaria(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date, String stringDate) {
                        Alert alert = null;
                        for (Alert a : mFriend.getDetails().getAlerts()) {
                            // Only type 3 alerts are matched, so an alert of another type with the
                            // same date is left alone.
                            if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 3) {
                                alert = a;
                            }
                        }
                        if (alert != null) {
                            alert.setAlertDate(stringDate);
                            alert.setDate(null);
                        } else {
                            alert = new Alert();
                            alert.setAlertDate(stringDate);
                            alert.setIdAlertType(3);
                            mFriend.getDetails().getAlerts().add(alert);
                        }
                        btn.setText(MFPHelper.convertDate(stringDate));
                    }
                });
            }
        });
        ((ViewGroup) btn.getParent()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert alert = null;
                for (Alert a : mFriend.getDetails().getAlerts()) {
                    if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 3) {
                        alert = a;
                    }
                }
                mFriend.getDetails().getAlerts().remove(alert);
                btn.setText(R.string.add);
            }
        });
    }

    /**
     * Same flow for type 1 alerts. On save, parseFriend also stamps every type 1 alert with the
     * year from the duration spinner.
     */
    private void bindAddVaccino(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date, String stringDate) {
                        Alert alert = null;
                        for (Alert a : mFriend.getDetails().getAlerts()) {
                            // Type 1 marks the vaccination alert, the one parseFriend later stamps
                            // with the year.
                            if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 1) {
                                alert = a;
                            }
                        }
                        if (alert != null) {
                            alert.setAlertDate(stringDate);
                            alert.setDate(null);
                        } else {
                            alert = new Alert();
                            alert.setAlertDate(stringDate);
                            alert.setIdAlertType(1);
                            mFriend.getDetails().getAlerts().add(alert);
                        }
                        btn.setText(MFPHelper.convertDate(stringDate));
                    }
                });
            }
        });
        ((ViewGroup) btn.getParent()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert alert = null;
                for (Alert a : mFriend.getDetails().getAlerts()) {
                    if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 1) {
                        alert = a;
                    }
                }
                mFriend.getDetails().getAlerts().remove(alert);
                btn.setText(R.string.add);
            }
        });
    }

    /**
     * Same flow for type 5 alerts, keyed by the single button's label.
     */
    private void bindAddVeterinario(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date, String stringDate) {
                        Alert alert = null;
                        for (Alert a : mFriend.getDetails().getAlerts()) {
                            // Type 5 alerts get the same match, move or append as the other slots.
                            if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 5) {
                                alert = a;
                            }
                        }
                        if (alert != null) {
                            alert.setAlertDate(stringDate);
                            alert.setDate(null);
                        } else {
                            alert = new Alert();
                            alert.setAlertDate(stringDate);
                            alert.setIdAlertType(5);
                            mFriend.getDetails().getAlerts().add(alert);
                        }
                        btn.setText(MFPHelper.convertDate(stringDate));
                    }
                });
            }
        });
        ((ViewGroup) btn.getParent()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert alert = null;
                for (Alert a : mFriend.getDetails().getAlerts()) {
                    if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 5) {
                        alert = a;
                    }
                }
                mFriend.getDetails().getAlerts().remove(alert);
                btn.setText(R.string.add);
            }
        });
    }

    /**
     * Grooming alerts are type 6.
     */
    private void bindAddToelettatura(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date, String stringDate) {
                        Alert alert = null;
                        for (Alert a : mFriend.getDetails().getAlerts()) {
                            if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 6) {
                                alert = a;
                            }
                        }
                        if (alert != null) {
                            alert.setAlertDate(stringDate);
                            alert.setDate(null);
                        } else {
                            alert = new Alert();
                            alert.setAlertDate(stringDate);
                            alert.setIdAlertType(6);
                            mFriend.getDetails().getAlerts().add(alert);
                        }
                        btn.setText(MFPHelper.convertDate(stringDate));
                    }
                });
            }
        });
        ((ViewGroup) btn.getParent()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert alert = null;
                for (Alert a : mFriend.getDetails().getAlerts()) {
                    if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 6) {
                        alert = a;
                    }
                }
                mFriend.getDetails().getAlerts().remove(alert);
                btn.setText(R.string.add);
            }
        });
    }

    /**
     * Same flow for type 4 alerts; their names are copied from the slot's field only by
     * parseFriend on save. Slots are told apart by date alone, so two custom slots showing the
     * same date resolve to the same alert.
     */
    private void bindAddCustomAlert(final Button btn) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(new OnDatePickedListener() {
                    @Override
                    public void onDatePicked(Date date, String stringDate) {
                        Alert alert = null;
                        for (Alert a : mFriend.getDetails().getAlerts()) {
                            // Type 4 alerts from all three custom slots share this list and are
                            // matched only by date.
                            if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 4) {
                                alert = a;
                            }
                        }
                        if (alert != null) {
                            alert.setAlertDate(stringDate);
                            alert.setDate(null);
                        } else {
                            alert = new Alert();
                            alert.setAlertDate(stringDate);
                            alert.setIdAlertType(4);
                            mFriend.getDetails().getAlerts().add(alert);
                        }
                        btn.setText(MFPHelper.convertDate(stringDate));
                    }
                });
            }
        });
        ((ViewGroup) btn.getParent()).getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Alert alert = null;
                for (Alert a : mFriend.getDetails().getAlerts()) {
                    if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 4) {
                        alert = a;
                    }
                }
                mFriend.getDetails().getAlerts().remove(alert);
                btn.setText(R.string.add);
            }
        });
    }

    /**
     * Copies every widget into mFriend, overwriting earlier values. Alerts were already changed by
     * the date handlers, so only their names and the vaccination year are set here.
     */
    private void parseFriend() {
        mFriend.setName(mNameEditText.getText().toString());
        mFriend.getDetails().setColor(mColorEditText.getText().toString());
        mFriend.getDetails().setCity(mCityEditText.getText().toString());
        mFriend.getDetails().setZipCode(mZipEditText.getText().toString());
        mFriend.getDetails().setPassport(mPassportEditText.getText().toString());
        mFriend.setMicrochip(mMicrochipEditText.getText().toString());
        // Only the file name is stored; onCreateView prefixes it with MFPHelper.IMG_BASE_URL when
        // loading.
        if (mDestinationFile != null) {
            mFriend.setImagePath(mDestinationFile.getName());
        }
        // Dog is 1 and cat is 2; anything else, including no checked button, is 3.
        switch (mSpecieRadioGroup.getCheckedRadioButtonId()) {
            case R.id.dogCheckbox:
                mFriend.getDetails().setIdSpecies(1);
                break;
            case R.id.catCheckbox:
                mFriend.getDetails().setIdSpecies(2);
                break;
            default:
                mFriend.getDetails().setIdSpecies(3);
                break;
        }
        // Other keeps the free-text breed and blood and clears both ids to 0. Dog and cat clear
        // the free text and take their ids from the spinners further down.
        if (mFriend.getDetails().getIdSpecies() == 3) {
            mFriend.getDetails().setPetSubType(mRaceEditText.getText().toString());
            mFriend.getDetails().setBloodCode(mBloodEditText.getText().toString());
            mFriend.getDetails().setIdBreeds(0);
            mFriend.getDetails().setIdBloodType(0);
        } else {
            mFriend.getDetails().setPetSubType(null);
            mFriend.getDetails().setBloodCode(null);
        }
        // Male is 1; female or no checked button is 2.
        mFriend.getDetails().setIdGender(mSexRadioGroup.getCheckedRadioButtonId() == R.id.maleCheckbox ? 1 : 2);

        // Text still equal to the prompt means no date was picked, and the friend's earlier DoB is
        // kept.
        if (!mDateButton.getText().toString().toLowerCase().equals(getString(R.string.choose_date))) {
            try {
                Date date;
                // The text is read month-first or day-first and rewritten as yyyy-MM-dd. On a
                // parse error the stack trace is printed and DoB stays as it was.
                if (Locale.getDefault().getLanguage() == "en") {
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                    date = df.parse(mDateButton.getText().toString());
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    date = df.parse(mDateButton.getText().toString());
                }
                SimpleDateFormat newDf = new SimpleDateFormat("yyyy-MM-dd");
                mFriend.setDoB(newDf.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The selected country is always written, so a friend saved without touching the spinner
        // gets whatever item it shows.
        MFPCountry country = (MFPCountry) mCountrySpinner.getSelectedItem();
        mFriend.getDetails().setIdCountry(country.getId());
        if (mFriend.getDetails().getIdSpecies() != 3) {
            // getSelectedItem goes through the adapters' getItem, so breed and blood come from the
            // list for the checked species.
            mFriend.getDetails().setIdBreeds(((MFPSpecie) mRaceSpinner.getSelectedItem()).getIdBreed());
            mFriend.getDetails().setIdBloodType(((MFPBloodType) mBloodTypeSpinner.getSelectedItem()).getIdBloodType());
        }
        // The list is rebuilt on each save. Example: with only the second field filled, the list
        // has one entry with priority 2.
        mFriend.getDetails().getAlertEmailAddress().clear();
        if (mEmail1EditText.getText().toString().length() > 0) {
            AlertEmailAddress alert = new AlertEmailAddress();
            alert.setEmail(mEmail1EditText.getText().toString());
            alert.setPriority(1);
            mFriend.getDetails().getAlertEmailAddress().add(alert);
        }
        if (mEmail2EditText.getText().toString().length() > 0) {
            AlertEmailAddress alert = new AlertEmailAddress();
            alert.setEmail(mEmail2EditText.getText().toString());
            alert.setPriority(2);
            mFriend.getDetails().getAlertEmailAddress().add(alert);
        }
        // Each custom slot's name field is the child just before the button's row. The name goes
        // to the type 4 alert whose date matches the button's label.
        for (Button btn : mCustomButtons) {
            ViewGroup parent = (ViewGroup) (btn.getParent().getParent());
            // The row's index minus one gives the name field; for the first slot the row is at 1
            // and the field at 0.
            EditText editText = (EditText) parent.getChildAt(parent.indexOfChild((View) btn.getParent()) - 1);
            for (Alert a : mFriend.getDetails().getAlerts()) {
                if (a.getAlertDate().equals(MFPHelper.restoreDate(btn.getText().toString())) && a.getIdAlertType() == 4) {
                    a.setName(editText.getText().toString());
                }
            }
        }
        // Current year plus the spinner position, so position 3 gives three years from now. Every
        // type 1 alert gets that year, and so does the details field, which stays unchanged when
        // there is no type 1 alert.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR) + mVaccinationDurationSpinner.getSelectedItemPosition();
        for (Alert a : mFriend.getDetails().getAlerts()) {
            if (a.getIdAlertType() == 1) {
                a.setYearDuration(year);
                mFriend.getDetails().setVaccinazioneYearDuration(year);
            }
        }
    }

    /**
     * Uploads the image and calls submitFriend only on success. getActivity is checked because the
     * callback can arrive after the fragment has left its activity.
     */
    private void postImage() {
        MFPSyncManager.sharedInstance().uploadImage(mDestinationFile, new MFPSyncManager.MFPCallbackListener() {
            @Override
            public void onResponse(boolean success) {
                super.onResponse(success);
                if (success) {
                    submitFriend();
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.image_load_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Saves the friend, then on success reloads the friend list and pops the back stack whatever
     * the reload reports. On failure, the callback's message is shown.
     */
    private void submitFriend() {
        MFPSyncManager.sharedInstance().saveFriend(mFriend, new MFPSyncManager.MFPCallbackListener() {
            @Override
            public void onResponse(boolean success, String message) {
                super.onResponse(success, message);
                if (success) {
                    MFPSyncManager.sharedInstance().getFriends(new MFPSyncManager.MFPCallbackListener() {
                        @Override
                        public void onResponse(boolean success) {
                            super.onResponse(success);
                            // getFragmentManager is null once the fragment is detached, and then
                            // nothing is popped.
                            if (getFragmentManager() != null) {
                                // popBackStack only queues the pop, so the count stays put during
                                // the loop. One pop is queued per entry, emptying the stack.
                                for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
                                    getFragmentManager().popBackStack();
                                }
                            }
                        }
                    });
                } else if (getActivity() != null) {
                    // The message is dropped when the user has already left the form.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs only when MFPHelper.checkForRequiredPermissions passes. The target file, named after
     * the current time in milliseconds, is created empty and handed to the camera;
     * mDestinationFile and cameraFile point to it from here on.
     */
    private void pickFromCamera() {
        if (MFPHelper.checkForRequiredPermissions(getActivity())) {
            // Photos go to myfamily/camera on external storage, which is created on first use.
            mFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "myfamily/camera");
            if (!mFileDir.isDirectory()) {
                mFileDir.mkdirs();
            }
            mDestinationFile = new File(mFileDir, new Date().getTime() + ".jpg");
            cameraFile = (mDestinationFile.getAbsolutePath());
            try {
                boolean newFile = mDestinationFile.createNewFile();
                // A false result means the file already existed; this is only logged, and the file
                // is reused.
                if (!newFile) {
                    Log.e("check", "unable to create empty file");
                }
                mFile = new File(mDestinationFile.getAbsolutePath());

                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A file Uri tells the camera app where to write the full-size photo. The result
                // handler reads that file, not the returned intent.
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mDestinationFile));
                startActivityForResult(i, IMAGE_CAMERA_PICK_INTENT);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens a content picker for images; its result is handled under IMAGE_GALLERY_PICK_INTENT.
     */
    private void pickFromGallery() {
        // Requires Accessing External Storage Permission
        if (MFPHelper.checkForRequiredPermissions(getActivity())) {
            // Create an intent to select image from gallery
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // Only results that decode as a bitmap are used, so images alone are asked for.
            pickIntent.setType("image/*");
            // Start Activity for result
            startActivityForResult(pickIntent, IMAGE_GALLERY_PICK_INTENT);
        }
    }

    /**
     * Only RESULT_OK results are handled here. Cancelled or failed ones go to the superclass, and
     * this method leaves the image fields as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_GALLERY_PICK_INTENT:
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    // The MIME type is only logged.
                    final String type = contentResolver.getType(data.getData());
                    Log.d(TAG, "data type is: " + type);
                    Uri selectedImage = data.getData();
                    try {
                        InputStream imageStream = getActivity().getContentResolver().openInputStream(selectedImage);
                        Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
                        try {
                            imageStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A stream that does not decode gives null; then no file is written and
                        // mDestinationFile keeps its earlier value.
                        if (bitmap != null) {
                            Log.d("image_debug", "onActivityResult:" + bitmap.getWidth() + " " + bitmap.getHeight());
                            // An image with either side at 2048 or more is scaled toward 1024;
                            // smaller ones are written at their own size.
                            if (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048) {
                                bitmap = scaleToFill(bitmap, 1024, 1024);
                            }
                            // Gallery picks are copied into myfamily/gallery, so a gallery pick is
                            // uploaded as the JPEG written here.
                            mFileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "myfamily/gallery");
                            if (!mFileDir.isDirectory()) {
                                mFileDir.mkdirs();
                            }
                            // Each pick gets a new time-stamped file, so earlier picks stay on
                            // disk and only the latest is uploaded.
                            mDestinationFile = new File(mFileDir, new Date().getTime() + ".jpg");
                            FileOutputStream outStream = null;
                            try {
                                outStream = new FileOutputStream(mDestinationFile);
                                // JPEG quality is 90. Write errors are printed, and the preview is
                                // still set.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                try {
                                    if (outStream != null) {
                                        outStream.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            mImageView.setImageBitmap(bitmap);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case IMAGE_CAMERA_PICK_INTENT:
                    // mFile is rebuilt from cameraFile when only the path is set; otherwise the
                    // existing mFile is logged.
                    if (mFile == null) {
                        if (cameraFile != null) {
                            mFile = new File(cameraFile);
                        } else {
                            Log.e("check", "camera file object null");
                        }
                    } else {
                        Log.e("check", mFile.getAbsolutePath());
                    }

                    // The camera's full-size output is decoded and scaled like gallery images,
                    // then written back.
                    Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
                    if (bitmap != null) {
                        if (bitmap.getHeight() >= 2048 || bitmap.getWidth() >= 2048) {
                            bitmap = scaleToFill(bitmap, 1024, 1024);
                        }
                        FileOutputStream outStream = null;
                        try {
                            // cameraFile names the same file as mFile when both come from
                            // pickFromCamera, so this overwrites the photo in place.
                            outStream = new FileOutputStream(cameraFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (outStream != null) {
                                    outStream.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        mImageView.setImageBitmap(bitmap);
                        // Once the file holds a decoded photo, it is set again as the upload
                        // target.
                        mDestinationFile = mFile;
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row for the given content Uri. The cursor is
     * closed in finally, also when getColumnIndexOrThrow throws because the column is absent.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Both factors are taken against the bitmap's width. The smaller target side divided by the
     * width sets one scale for both sides, keeping the aspect ratio. Example: 4000 by 3000 with
     * 1024 by 1024 gives 0.256 and a 1024 by 768 result, made without filtering.
     */
    public Bitmap scaleToFill(Bitmap b, int width, int height) {
        float factorH = height / (float) b.getWidth();
        float factorW = width / (float) b.getWidth();
        float factorToUse = (factorH > factorW) ? factorW : factorH;
        return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factorToUse), (int) (b.getHeight() * factorToUse), false);
    }

    /**
     * Each call shows a new dialog under the tag datePicker; the listener lives only in that
     * dialog's field.
     */
    public void showDatePickerDialog(OnDatePickedListener listener) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setmListener(listener);
        newFragment.show(getFragmentManager(), "datePicker");
    }


    /**
     * Built with no backing list. Count, items and views are read from MFPHelper.dogSpecies when
     * dog is checked and from catSpecies otherwise, so the content follows the species radio
     * group. Each row is inflated anew, without reusing convertView.
     */
    private class MFPRaceSpinnerAdapter extends ArrayAdapter<MFPSpecie> {

        public MFPRaceSpinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);
            // The row's text is the breed name at that position in the list for the checked
            // species.
            tv.setText((mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogSpecies.get(position) : MFPHelper.catSpecies.get(position)).getBreedName());
            return tv;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);
            tv.setText((mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogSpecies.get(position) : MFPHelper.catSpecies.get(position)).getBreedName());
            return tv;
        }

        @Override
        public int getCount() {
            return mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogSpecies.size() : MFPHelper.catSpecies.size();
        }

        @Override
        public MFPSpecie getItem(int position) {
            // getSelectedItem, and through it parseFriend, reaches the model object via this
            // method.
            return mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogSpecies.get(position) : MFPHelper.catSpecies.get(position);
        }
    }

    /**
     * Same scheme as MFPRaceSpinnerAdapter, over MFPHelper.dogBloodTypes and catBloodTypes.
     */
    private class MFPBloodTypeSpinnerAdapter extends ArrayAdapter<MFPBloodType> {

        public MFPBloodTypeSpinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);
            tv.setText((mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogBloodTypes.get(position) : MFPHelper.catBloodTypes.get(position)).getBloodTypeName());
            return tv;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, parent, false);
            tv.setText((mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogBloodTypes.get(position) : MFPHelper.catBloodTypes.get(position)).getBloodTypeName());
            return tv;
        }

        @Override
        public int getCount() {
            return mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogBloodTypes.size() : MFPHelper.catBloodTypes.size();
        }

        @Override
        public MFPBloodType getItem(int position) {
            return mSpecieRadioGroup.getCheckedRadioButtonId() == R.id.dogCheckbox ? MFPHelper.dogBloodTypes.get(position) : MFPHelper.catBloodTypes.get(position);
        }
    }

    /**
     * Static so the system can re-create it. The listener is set only by the setter and is not
     * saved, so a re-created dialog has none; onDateSet then builds the date and calls nothing.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private OnDatePickedListener mListener;

        public OnDatePickedListener getmListener() {
            return mListener;
        }

        public void setmListener(OnDatePickedListener mListener) {
            this.mListener = mListener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker opens on today, not on the button's current date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        /**
         * DatePickerDialog months start at 0, hence month + 1. Example: index 2 and day 7 give
         * -03-07 after the year.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Do something with the date chosen by the user
            // Month and day take two digits, as restoreDate writes the dates that the buttons look up.
            String stringDate = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                // On a parse error, date stays null and the listener still gets the string; the
                // listeners here use only the string.
                date = df.parse(stringDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (mListener != null) {
                mListener.onDatePicked(date, stringDate);
            }
        }
    }

    /**
     * Receives the picked date both parsed and as a yyyy-MM-dd string.
     */
    public interface OnDatePickedListener {
        void onDatePicked(Date date, String stringDate);
    }
}
