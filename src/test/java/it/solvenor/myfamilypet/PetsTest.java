/*
 * Drives the pet screens of the home activity as a user would, and checks both the UI and the pet
 * data stored by the test backend. Most tests log in as the demo user, whose reset data holds one
 * pet, Fido. They then move between the list, detail and form screens, whose top bar buttons act
 * as back, edit, add, save and delete. The helpers find the fragment in R.id.frameLayout, wait for
 * a screen class, pick dates through the real date picker, and read pets back from the backend to
 * compare the saved JSON.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.solvenor.myfamilypet.activities.MFPHomeActivity;
import it.solvenor.myfamilypet.fragments.MFPFriendDetailFragment;
import it.solvenor.myfamilypet.fragments.MFPFriendFragment;
import it.solvenor.myfamilypet.fragments.MFPFriendsListFragment;
import it.solvenor.myfamilypet.helpers.MFPHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PetsTest extends AppTestBase {

    /**
     * Set by each test before it uses the helpers below, which read the current screen from it.
     */
    private MFPHomeActivity home;

    /**
     * Returns the fragment in the frame, or null before one is added.
     */
    private Fragment current() {
        return home.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private View view(int id) {
        // Looks inside the current fragment's view. It fails if no screen is shown yet, so callers
        // wait for a screen first.
        return current().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Polls until the frame holds an instance of the class, then returns it cast to that type.
     */
    private <T> T waitForScreen(final Class<T> screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isInstance(current());
            }
        });
        return screen.cast(current());
    }

    private List<String> petRows() {
        return rowTexts((RecyclerView) view(R.id.friendsList));
    }

    /**
     * rowTexts runs first to lay out the list, because a RecyclerView has no child rows to click
     * before layout.
     */
    private void openPet(int row) throws Exception {
        RecyclerView list = (RecyclerView) view(R.id.friendsList);
        rowTexts(list);
        list.getChildAt(row).performClick();
        waitForScreen(MFPFriendDetailFragment.class);
    }

    /** Opens the form of the pet in the given row, through its detail. */
    private void editPet(int row) throws Exception {
        openPet(row);
        // On the detail screen the right bar button is Edit, which opens the form for that pet.
        home.findViewById(R.id.topBarRightBtn).performClick();
        waitForScreen(MFPFriendFragment.class);
    }

    private void newPetForm() throws Exception {
        // From the list, the right bar button is Add, which opens an empty form.
        home.findViewById(R.id.topBarRightBtn).performClick();
        waitForScreen(MFPFriendFragment.class);
    }

    /** Taps a date button and picks the date in the date picker, as a person would. */
    private void pickDate(int buttonId, int year, int month, int day) throws Exception {
        view(buttonId).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is 1-based and the picker's is 0-based, so pickDate(id, 2020, 3, 5)
        // sets March 5 and the pet saves "2020-03-05".
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog's date callback time to update the form before the next step.
        settle();
    }

    /**
     * The remove control is the second child of the date button's parent; tapping it clears that
     * date.
     */
    private void removeDate(int buttonId) {
        ((ViewGroup) view(buttonId).getParent()).getChildAt(1).performClick();
    }

    private void save() throws Exception {
        // On the form the left bar button is Save. The list reappears only after a successful
        // save, so returning from here means the backend holds the change.
        home.findViewById(R.id.topBarLeftBtn).performClick();
        waitForScreen(MFPFriendsListFragment.class);
    }

    /** Pulls the list down, as a person does to refresh it. */
    private SwipeRefreshLayout pullToRefresh() throws Exception {
        // setRefreshing alone does not call the listener, so the listener is read from the
        // layout's private mListener field by reflection and called. The layout is returned so the
        // caller can wait for refreshing to end.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view(R.id.swipeContainer);
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /**
     * Searches the demo user's pets on the backend by exact name and returns null when none
     * matches.
     */
    private JsonObject serverPet(String name) {
        for (JsonElement pet : backend.pets("demo@example.com")) {
            if (pet.getAsJsonObject().get("Name").getAsString().equals(name)) {
                return pet.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Formats each alert of the named array as its AlertDate, plus a space and the Name when a
     * non-null Name exists, for example "2026-09-15 Deworming".
     */
    private static List<String> dates(JsonObject details, String list) {
        List<String> dates = new ArrayList<>();
        for (JsonElement alert : details.getAsJsonArray(list)) {
            JsonObject a = alert.getAsJsonObject();
            dates.add(a.get("AlertDate").getAsString() + (a.has("Name") && !a.get("Name").isJsonNull() ? " " + a.get("Name").getAsString() : ""));
        }
        return dates;
    }

    @Test
    public void startUpLoadsReferenceDataAndProfile() throws Exception {
        logIn("demo@example.com", "demo");

        // Each breed list starts with the "Select" placeholder, followed by the backend's breeds
        // in order.
        assertEquals(Arrays.asList("Select", "Beagle", "Labrador Retriever", "German Shepherd"), breedNames(MFPHelper.dogSpecies));
        assertEquals(Arrays.asList("Select", "Maine Coon", "Persian", "Siamese"), breedNames(MFPHelper.catSpecies));
        assertEquals(3, MFPHelper.dogBloodTypes.size());
        assertEquals("A", MFPHelper.catBloodTypes.get(0).getBloodTypeName());
        // activeUser comes from the profile call made at start-up.
        assertEquals("Owner", MFPHelper.activeUser.getLastName());
    }

    private static List<String> breedNames(List<it.solvenor.myfamilypet.models.MFPSpecie> species) {
        List<String> names = new ArrayList<>();
        for (it.solvenor.myfamilypet.models.MFPSpecie s : species) {
            names.add(s.getBreedName());
        }
        return names;
    }

    @Test
    public void swipeToRefreshShowsTheServersCurrentPets() throws Exception {
        home = logIn("demo@example.com", "demo");
        assertEquals(Arrays.asList("Fido"), petRows());
        JsonObject rex = new JsonObject();
        rex.addProperty("Name", "Rex");
        // The pet is added on the backend only, so the list still shows Fido alone until
        // refreshed.
        backend.addPet("demo@example.com", rex);

        final SwipeRefreshLayout swipe = pullToRefresh();
        // Refreshing ends after the pet list answer arrives, so the rows can be read once it
        // stops.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        assertEquals(Arrays.asList("Fido", "Rex"), petRows());
    }

    @Test
    public void callsTheServerRefusesAreFailures() throws Exception {
        // No one is logged in, so the server answers the home screen's calls with 401.
        home = Robolectric.buildActivity(MFPHomeActivity.class).setup().get();
        // settle gives the refused calls time to finish, and the reference data stays empty.
        settle();
        assertTrue(MFPHelper.dogSpecies.isEmpty());

        pullToRefresh();
        // A refused refresh shows unexpected_error and leaves the pet list empty.
        waitForToast(home.getString(R.string.unexpected_error));
        assertTrue(MFPHelper.friends.isEmpty());
    }

    @Test
    public void detailShowsThePet() throws Exception {
        JsonObject fido = backend.pets("demo@example.com").get(0).getAsJsonObject();
        // Giving Fido an image path makes the detail screen request that image from the image base
        // URL.
        fido.addProperty("ImagePath", "fido.jpg");
        backend.addPet("demo@example.com", fido);
        home = logIn("demo@example.com", "demo");
        openPet(0);

        assertEquals("Fido", text(R.id.nameTextView));
        assertEquals("Labrador Retriever", text(R.id.breedTextView));
        assertEquals("Male", text(R.id.genderTextView));
        assertEquals("Brown", text(R.id.colorTextView));
        assertEquals("04/12/2019", text(R.id.dobTextView));
        assertEquals("Milano", text(R.id.cityTextView));
        assertEquals("Italy", text(R.id.countryTextView));
        assertEquals("380260000000001", text(R.id.microchipTextView));
        assertEquals("IT-0001", text(R.id.passportTextView));
        assertEquals("DEA 1.1 positive", text(R.id.bloodTypeTextView));
        // Fido has more than one vaccination row, and only the first is checked.
        assertEquals("05/10/2026", rows(R.id.vaccinovalues).get(0));
        assertEquals(Arrays.asList("06/01/2026"), rows(R.id.antipulcivalues));
        assertEquals(Arrays.asList("04/04/2026"), rows(R.id.antifilariavalues));
        assertEquals(Arrays.asList("03/03/2026"), rows(R.id.veterinariovalues));
        assertEquals(Arrays.asList("07/20/2026"), rows(R.id.toelettaturavalues));
        // Custom alerts show the date, " - ", then the alert's name.
        assertEquals(Arrays.asList("09/15/2026 - Deworming"), rows(R.id.avvisivalues));
        // The image loads asynchronously, so the test waits until the backend logs the GET for
        // that path.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return backend.requests().contains("GET /Plugins/PetId/Content/Uploads/fido.jpg");
            }
        });
    }

    /** The rows added under a group's label. */
    private List<String> rows(int groupId) {
        // Child 0 is the group's label, so the rows start at index 1.
        ViewGroup group = (ViewGroup) view(groupId);
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < group.getChildCount(); i++) {
            rows.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void addDogCatAndOtherPet() throws Exception {
        home = logIn("demo@example.com", "demo");

        // On this dog form, race position 1 is the first breed after "Select" and saves as Beagle
        // with idSpecies 1. Blood type position 2 saves "DEA 1.1 negative", and country position 5
        // saves "Italy".
        newPetForm();
        ((EditText) view(R.id.nameEditText)).setText("Rex");
        ((Spinner) view(R.id.raceSpinner)).setSelection(1);
        ((Spinner) view(R.id.bloodTypeSpinner)).setSelection(2);
        ((RadioGroup) view(R.id.sexRadioGroup)).check(R.id.femaleCheckbox);
        pickDate(R.id.dobButton, 2020, 3, 5);
        ((Spinner) view(R.id.countrySpinner)).setSelection(5);
        ((EditText) view(R.id.memoEmail1)).setText("one@example.com");
        ((EditText) view(R.id.memoEmail2)).setText("two@example.com");
        // Vaccinazione, VisitaVeterinaria and Toelettatura are saved as single dates, while
        // Antipulci and Antifilaria are saved as alert lists.
        pickDate(R.id.addVaccino, 2026, 1, 2);
        pickDate(R.id.addAntipulci1, 2026, 2, 3);
        pickDate(R.id.addAntifilaria1, 2026, 4, 5);
        pickDate(R.id.addVeterinario, 2026, 6, 7);
        pickDate(R.id.addToelettatura, 2026, 8, 9);
        save();

        JsonObject rex = serverPet("Rex");
        JsonObject details = rex.getAsJsonObject("Details");
        assertEquals("2020-03-05", rex.get("DoB").getAsString());
        // The species id follows the checked radio button: 1 for dog, the form's default, 2 for
        // cat and 3 for other.
        assertEquals(1, details.get("idSpecies").getAsInt());
        assertEquals("Beagle", details.get("PetSubType").getAsString());
        assertEquals("DEA 1.1 negative", details.get("BloodCode").getAsString());
        assertEquals("Female", details.get("Gender").getAsString());
        assertEquals("Italy", details.get("Country").getAsString());
        JsonArray emails = details.getAsJsonArray("AlertEmailAddress");
        assertEquals("two@example.com", emails.get(1).getAsJsonObject().get("Email").getAsString());
        assertEquals(2, emails.get(1).getAsJsonObject().get("Priority").getAsInt());
        assertEquals("2026-01-02", details.get("Vaccinazione").getAsString());
        assertEquals(Arrays.asList("2026-02-03"), dates(details, "Antipulci"));
        assertEquals(Arrays.asList("2026-04-05"), dates(details, "Antifilaria"));
        assertEquals("2026-06-07", details.get("VisitaVeterinaria").getAsString());
        assertEquals("2026-08-09", details.get("Toelettatura").getAsString());

        // Checking cat switches the breed and blood spinners to the cat lists, so position 1 of
        // each saves "Maine Coon" and "B".
        newPetForm();
        ((EditText) view(R.id.nameEditText)).setText("Tom");
        ((RadioGroup) view(R.id.specieRadioGroup)).check(R.id.catCheckbox);
        ((Spinner) view(R.id.raceSpinner)).setSelection(1);
        ((Spinner) view(R.id.bloodTypeSpinner)).setSelection(1);
        save();

        // For other species, free text fields replace the spinners, and their text is saved as
        // typed.
        newPetForm();
        ((EditText) view(R.id.nameEditText)).setText("Nemo");
        ((RadioGroup) view(R.id.specieRadioGroup)).check(R.id.otherCheckbox);
        ((EditText) view(R.id.raceEditText)).setText("Goldfish");
        ((EditText) view(R.id.bloodEditText)).setText("none");
        save();

        JsonObject tom = serverPet("Tom").getAsJsonObject("Details");
        assertEquals(2, tom.get("idSpecies").getAsInt());
        assertEquals("Maine Coon", tom.get("PetSubType").getAsString());
        assertEquals("B", tom.get("BloodCode").getAsString());
        JsonObject nemo = serverPet("Nemo").getAsJsonObject("Details");
        assertEquals(3, nemo.get("idSpecies").getAsInt());
        assertEquals("Goldfish", nemo.get("PetSubType").getAsString());
        assertEquals("none", nemo.get("BloodCode").getAsString());
        // New pets follow Fido in the order they were added.
        assertEquals(Arrays.asList("Fido", "Rex", "Tom", "Nemo"), petRows());
    }

    @Test
    public void editFromDetailPrefillsTheFormAndSavesTheSamePet() throws Exception {
        home = logIn("demo@example.com", "demo");
        editPet(0);

        assertEquals("Fido", text(R.id.nameEditText));
        assertEquals(R.id.dogCheckbox, ((RadioGroup) view(R.id.specieRadioGroup)).getCheckedRadioButtonId());
        assertEquals("Labrador Retriever", ((it.solvenor.myfamilypet.models.MFPSpecie) ((Spinner) view(R.id.raceSpinner)).getSelectedItem()).getBreedName());
        assertEquals(1, ((Spinner) view(R.id.bloodTypeSpinner)).getSelectedItemPosition());
        // The country spinner position maps through MFPHelper.countries to Fido's country id 45.
        assertEquals(45, MFPHelper.countries.get(((Spinner) view(R.id.countrySpinner)).getSelectedItemPosition()).getId());
        // Position p of the duration spinner stands for the current year plus p, so Fido's stored
        // 2040 sits at 2040 minus the current year.
        assertEquals(2040 - Calendar.getInstance().get(Calendar.YEAR), ((Spinner) view(R.id.vaccinationDateSpinner)).getSelectedItemPosition());
        assertEquals("04/12/2019", text(R.id.dobButton));
        assertEquals("05/10/2026", text(R.id.addVaccino));
        assertEquals("07/20/2026", text(R.id.addToelettatura));
        // Each custom alert row sits two levels above its date button, and child 0 of that row is
        // the first alert's name field.
        ViewGroup ownAlerts = (ViewGroup) view(R.id.addAvviso1).getParent().getParent();
        assertEquals("Deworming", ((EditText) ownAlerts.getChildAt(0)).getText().toString());

        ((EditText) view(R.id.nameEditText)).setText("Fido II");
        ((EditText) view(R.id.colorEditText)).setText("Black");
        // Only the name and colour change before saving.
        save();

        JsonArray pets = backend.pets("demo@example.com");
        // The pet is still one pet with idFriend 1, so saving an edited pet updates it rather than
        // adding a new one.
        assertEquals(1, pets.size());
        assertEquals(1, pets.get(0).getAsJsonObject().get("idFriend").getAsInt());
        assertEquals("Fido II", pets.get(0).getAsJsonObject().get("Name").getAsString());
        assertEquals("Black", pets.get(0).getAsJsonObject().getAsJsonObject("Details").get("Color").getAsString());
        assertEquals(Arrays.asList("Fido II"), petRows());
    }

    @Test
    public void datesAreSetChangedAndRemoved() throws Exception {
        home = logIn("demo@example.com", "demo");
        editPet(0);

        // The two Antipulci buttons fill two entries of the same list, saved in order.
        pickDate(R.id.addAntipulci1, 2026, 6, 15);
        pickDate(R.id.addAntipulci2, 2026, 11, 20);
        removeDate(R.id.addToelettatura);
        removeDate(R.id.addVeterinario);
        // A date picked and then removed is not saved, so Antifilaria keeps only its earlier date.
        pickDate(R.id.addAntifilaria2, 2026, 1, 7);
        removeDate(R.id.addAntifilaria2);
        // Picking the same date twice keeps the last choice.
        pickDate(R.id.addVaccino, 2026, 2, 9);
        pickDate(R.id.addVaccino, 2026, 5, 11);
        // Child 2 of the rows' container is the second custom alert's name field; with the date
        // below it saves as "2026-10-20 Bath".
        ViewGroup ownAlerts = (ViewGroup) view(R.id.addAvviso2).getParent().getParent();
        ((EditText) ownAlerts.getChildAt(2)).setText("Bath");
        pickDate(R.id.addAvviso2, 2026, 10, 20);
        ((Spinner) view(R.id.vaccinationDateSpinner)).setSelection(3);
        // Before saving, spinner position 3 was chosen, which stands for the current year plus 3.
        // That year is saved both as VaccinazioneYearDuration and as the YearDuration of the alert
        // with idAlertType 1.
        save();

        JsonObject details = serverPet("Fido").getAsJsonObject("Details");
        assertEquals(Arrays.asList("2026-06-15", "2026-11-20"), dates(details, "Antipulci"));
        assertEquals(Arrays.asList("2026-04-04"), dates(details, "Antifilaria"));
        assertEquals(Arrays.asList("2026-09-15 Deworming", "2026-10-20 Bath"), dates(details, "CustomAlerts"));
        // Removed single dates are sent as JSON null.
        assertTrue(details.get("Toelettatura").isJsonNull());
        assertTrue(details.get("VisitaVeterinaria").isJsonNull());
        assertEquals("2026-05-11", details.get("Vaccinazione").getAsString());
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
        assertEquals(year, details.get("VaccinazioneYearDuration").getAsInt());
        for (JsonElement alert : details.getAsJsonArray("Alerts")) {
            if (alert.getAsJsonObject().get("idAlertType").getAsInt() == 1) {
                assertEquals(year, alert.getAsJsonObject().get("YearDuration").getAsInt());
            }
        }
    }

    @Test
    public void deleteAfterConfirmAndKeepOnCancel() throws Exception {
        home = logIn("demo@example.com", "demo");
        JsonObject rex = new JsonObject();
        rex.addProperty("Name", "Rex");
        backend.addPet("demo@example.com", rex);
        editPet(0);

        // On the form the right button is Delete and asks for confirmation. Cancelling keeps both
        // pets on the backend.
        home.findViewById(R.id.topBarRightBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, backend.pets("demo@example.com").size());

        home.findViewById(R.id.topBarRightBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(MFPFriendsListFragment.class);
        assertNull(serverPet("Fido"));
        assertEquals(Arrays.asList("Rex"), petRows());
        // The frame holds exactly one child view, so no earlier screen is left stacked under the
        // list.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.frameLayout)).getChildCount());
    }

    @Test
    public void refusedSaveIsShownAndTheFormStays() throws Exception {
        home = logIn("demo@example.com", "demo");
        newPetForm();
        ((EditText) view(R.id.nameEditText)).setText("Rex");
        // Changing the password on the backend makes the app's credentials fail, so the save is
        // refused with 401.
        backend.user("demo@example.com").addProperty("Password", "changed elsewhere");
        home.findViewById(R.id.topBarLeftBtn).performClick();

        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // The toast carries the status code, and the form stays open with its input.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("401"));
        assertTrue(current() instanceof MFPFriendFragment);
    }

    @Test
    public void rotatedScreensKeepTheirPetAndBackReachesTheOneList() throws Exception {
        home = logIn("demo@example.com", "demo");
        editPet(0);
        // recreate rebuilds the activity as a rotation does. The form must come back with Fido and
        // the Delete label.
        home = homeController.recreate().get();
        assertEquals("Fido", text(R.id.nameEditText));
        assertEquals("Delete", ((Button) home.findViewById(R.id.topBarRightBtn)).getText().toString());

        // Back pops one screen at a time: from the form to the detail, then to the list.
        home.onBackPressed();
        waitForScreen(MFPFriendDetailFragment.class);
        assertEquals("Fido", text(R.id.nameTextView));
        home.onBackPressed();
        waitForScreen(MFPFriendsListFragment.class);
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.frameLayout)).getChildCount());
        // Opening a pet again shows that the rebuilt list still handles taps.
        openPet(0);
    }

    @Test
    public void deleteOnANewPetsFormKeepsThePetOpenedBefore() throws Exception {
        home = logIn("demo@example.com", "demo");
        openPet(0);
        home.onBackPressed();
        waitForScreen(MFPFriendsListFragment.class);
        newPetForm();

        home.findViewById(R.id.topBarRightBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, backend.pets("demo@example.com").size());
    }

    @Test
    public void barsAreRelabelledAndBackPopsOneScreen() throws Exception {
        home = logIn("demo@example.com", "demo");
        Button left = (Button) home.findViewById(R.id.topBarLeftBtn);
        Button right = (Button) home.findViewById(R.id.topBarRightBtn);
        // The bar labels change per screen: list Home/Add, detail Back/Edit, form Save/Delete,
        // veterinary Home and blank, settings blank and Logout. The icon of the active section
        // uses its _on drawable.
        assertEquals(Arrays.asList("Home", "Add"), Arrays.asList(left.getText().toString(), right.getText().toString()));
        assertEquals(R.drawable.button_home_on, shadowOf(((android.widget.ImageView) home.findViewById(R.id.barBtn1)).getDrawable()).getCreatedFromResId());

        editPet(0);
        assertEquals(Arrays.asList("Save", "Delete"), Arrays.asList(left.getText().toString(), right.getText().toString()));
        home.onBackPressed();
        waitForScreen(MFPFriendDetailFragment.class);
        assertEquals(Arrays.asList("Back", "Edit"), Arrays.asList(left.getText().toString(), right.getText().toString()));
        home.onBackPressed();
        waitForScreen(MFPFriendsListFragment.class);
        assertEquals(Arrays.asList("Home", "Add"), Arrays.asList(left.getText().toString(), right.getText().toString()));

        tapAndWaitFor(home, R.id.barBtn2, it.solvenor.myfamilypet.fragments.MFPVeterinaryFragment.class);
        assertEquals(Arrays.asList("Home", ""), Arrays.asList(left.getText().toString(), right.getText().toString()));
        assertEquals(R.drawable.button_veterinario_on, shadowOf(((android.widget.ImageView) home.findViewById(R.id.barBtn2)).getDrawable()).getCreatedFromResId());
        tapAndWaitFor(home, R.id.barBtn4, it.solvenor.myfamilypet.fragments.MFPSettingsFragment.class);
        assertEquals(Arrays.asList("", "Logout"), Arrays.asList(left.getText().toString(), right.getText().toString()));
        // Back from settings returns to the veterinary screen, and the settings icon goes back to
        // its _off drawable.
        home.onBackPressed();
        waitForScreen(it.solvenor.myfamilypet.fragments.MFPVeterinaryFragment.class);
        assertEquals(R.drawable.button_impostazioni_off, shadowOf(((android.widget.ImageView) home.findViewById(R.id.barBtn4)).getDrawable()).getCreatedFromResId());
    }
}
