/*
 * Drives the store locator from the home screen and checks what each search shows. Each test logs
 * in, opens the locator with barBtn3 and picks rows in the country, state, province or city
 * spinners. It then searches and reads the markers and camera of the map screen and the rows of
 * its store list. choose and search wait on conditions before they act or return, then call
 * settle. The home field must be set before current, choose, search or map is called, because all
 * of them look up views through it. The last test calls the sync manager directly, with no screen.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import it.solvenor.myfamilypet.activities.MFPHomeActivity;
import it.solvenor.myfamilypet.fragments.MFPFriendsListFragment;
import it.solvenor.myfamilypet.fragments.MFPStoreLocatorFragment;
import it.solvenor.myfamilypet.fragments.MFPStoreMapFragment;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPStore;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StoresTest extends AppTestBase {

    /**
     * Activity that current(), choose, search and map look in. Tests reassign it after each
     * recreate so they don't keep reading the activity that was replaced.
     */
    private MFPHomeActivity home;

    /**
     * Looked up again at each use rather than cached, because bar buttons and Back swap the
     * fragment in frameLayout.
     */
    private Fragment current() {
        return home.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Opens the locator with the permissions granted. */
    private void openLocator() throws Exception {
        // Robolectric grants the permissions before the tap, so barBtn3 opens the locator directly
        // instead of first asking, as in shopButtonAsksForPermissionsFirst.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MFPHelper.IO_REQUIRED_PERMISSIONS);
        home = logIn("demo@example.com", "demo");
        tapAndWaitFor(home, R.id.barBtn3, MFPStoreLocatorFragment.class);
    }

    /** Chooses a row of a locator spinner once it has that many rows, as a person would. */
    private void choose(int spinnerId, final int position) throws Exception {
        // The spinner is found in the fragment shown now, so this must run while the locator is
        // current.
        final Spinner spinner = (Spinner) current().getView().findViewById(spinnerId);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null, or too short, until its rows are in. Selecting row 1
                // therefore waits for a count of at least 2.
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() > position;
            }
        });
        // setSelection alone only records the next position. The measure and layout pass that
        // follows commits it, so the spinner reports the choice to its listener as a tap would.
        spinner.setSelection(position);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 480, 100);
        settle();
    }

    /** Searches, then returns the map of the store screen once its markers stand still. */
    private GoogleMap search(final int markers) throws Exception {
        current().getView().findViewById(R.id.searchButton).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The checks stop at the first false one. map() reads the first child of
                // mapWrapper, so it runs only once the map screen is shown and that child exists.
                // Waiting for an exact marker count, not just a non-empty map, keeps a test from
                // reading markers while some are still missing.
                return current() instanceof MFPStoreMapFragment
                        && ((ViewGroup) current().getView().findViewById(R.id.mapWrapper)).getChildCount() > 0
                        && map().getMarkers().size() == markers;
            }
        });
        settle();
        return map();
    }

    private GoogleMap map() {
        // Takes the MapView to be the first child of mapWrapper.
        return ((MapView) ((ViewGroup) current().getView().findViewById(R.id.mapWrapper)).getChildAt(0)).getMap();
    }

    /**
     * Sorted so the assertions don't depend on the order the markers were added. The store list,
     * by contrast, is compared in its own order.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        Collections.sort(titles);
        return titles;
    }

    @Test
    public void shopButtonAsksForPermissionsFirst() throws Exception {
        home = logIn("demo@example.com", "demo");
        home.findViewById(R.id.barBtn3).performClick();
        settle();
        // Without granted permissions, the tap must only produce a permission request and must
        // leave the locator closed.
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions.length > 0);
        assertFalse(current() instanceof MFPStoreLocatorFragment);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MFPHelper.IO_REQUIRED_PERMISSIONS);
        tapAndWaitFor(home, R.id.barBtn3, MFPStoreLocatorFragment.class);
        // Once open, the locator leaves the top bar's right button without text.
        assertEquals("", ((android.widget.Button) home.findViewById(R.id.topBarRightBtn)).getText().toString());
    }

    @Test
    public void regionAndProvinceFindTheirStoresOnTheMapAndInTheList() throws Exception {
        openLocator();
        choose(R.id.countrySpinner, 1);
        choose(R.id.stateSpinner, 1);
        choose(R.id.provinceSpinner, 1);
        GoogleMap map = search(2);

        assertEquals(Arrays.asList("Animali Navigli", "Pet Shop Duomo"), titles(map));
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals("Pet Shop Duomo")) {
                assertEquals("Via Torino 5 Milano tel. 02 1234567", marker.getSnippet());
                assertEquals(45.4627, marker.getPosition().latitude, 1e-9);
            }
        }
        // The camera is expected at the midpoint of the two markers: latitude (45.4627 + 45.4520)
        // / 2 = 45.45735 and longitude (9.1859 + 9.1760) / 2 = 9.18095, each within 1e-9.
        assertEquals((45.4627 + 45.4520) / 2, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals((9.1859 + 9.1760) / 2, map.getCameraPosition().target.longitude, 1e-9);
        // Only a lower bound is checked; the test pins no exact zoom level.
        assertTrue(map.getCameraPosition().zoom > 10);
        // The list puts Pet Shop Duomo first, unlike the sorted marker titles above.
        assertEquals(Arrays.asList("Pet Shop Duomo", "Animali Navigli"),
                rowTexts((RecyclerView) current().getView().findViewById(R.id.storesList)));
    }

    @Test
    public void storeWithoutCoordinatesHasNoMarkerButARow() throws Exception {
        openLocator();
        choose(R.id.countrySpinner, 1);
        choose(R.id.stateSpinner, 1);
        // Without a province, the same state gives the same two markers plus Bergamo Pets, which
        // appears only as a row.
        GoogleMap map = search(2);

        assertEquals(Arrays.asList("Animali Navigli", "Pet Shop Duomo"), titles(map));
        assertEquals(Arrays.asList("Pet Shop Duomo", "Animali Navigli", "Bergamo Pets"),
                rowTexts((RecyclerView) current().getView().findViewById(R.id.storesList)));
    }

    @Test
    public void stateBackOnThePlaceholderSearchesTheWholeCountry() throws Exception {
        openLocator();
        choose(R.id.countrySpinner, 1);
        choose(R.id.stateSpinner, 1);
        choose(R.id.provinceSpinner, 1);
        // Going back to row 0 of the state spinner after a province was picked must widen the
        // search to the whole country rather than keep the old province.
        choose(R.id.stateSpinner, 0);
        search(3);

        // Three markers but four rows: one store of the country gets a row without a marker.
        assertEquals(4, ((RecyclerView) current().getView().findViewById(R.id.storesList)).getAdapter().getItemCount());
    }

    @Test
    public void rotatedLocatorAndMapKeepWorking() throws Exception {
        openLocator();
        // Recreated before any choice, so the spinners are filled on the new activity's locator.
        home = homeController.recreate().get();
        choose(R.id.countrySpinner, 2);
        choose(R.id.citySpinner, 1);
        search(1);

        // Recreated again while the map is shown. The marker must be put back on the new map,
        // hence the wait for exactly one.
        home = homeController.recreate().get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return map().getMarkers().size() == 1;
            }
        });
        assertEquals(Arrays.asList("Tierhandlung Lugano"), titles(map()));
    }

    @Test
    public void answerAfterLeavingTheLocatorIsDropped() throws Exception {
        openLocator();
        final Spinner country = (Spinner) current().getView().findViewById(R.id.countrySpinner);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return country.getAdapter() != null;
            }
        });
        // Same steps as choose, but without waiting for more rows or settling. The answer for this
        // country can therefore still be pending when the test leaves through barBtn1.
        country.setSelection(1);
        country.measure(0, 0);
        country.layout(0, 0, 480, 100);
        home.findViewById(R.id.barBtn1).performClick();
        settle();

        // Passing means the pending answer did not bring the locator or its map back in place of
        // the friends list.
        assertTrue(current() instanceof MFPFriendsListFragment);
    }

    @Test
    public void cityOfAnotherCountryAndBackToANewLocator() throws Exception {
        openLocator();
        choose(R.id.countrySpinner, 2);
        // Row 2 of the country hides the state spinner, so the city spinner is the filter used
        // next.
        assertEquals(android.view.View.GONE, current().getView().findViewById(R.id.stateSpinner).getVisibility());
        choose(R.id.citySpinner, 1);
        GoogleMap map = search(1);
        assertEquals(Arrays.asList("Tierhandlung Lugano"), titles(map));
        assertEquals("Back", ((android.widget.Button) home.findViewById(R.id.topBarLeftBtn)).getText().toString());

        // Kept so the check below can show that Back builds a fresh locator rather than showing
        // this instance again.
        Fragment firstLocator = home.getFragmentManager().findFragmentById(R.id.frameLayout);
        home.findViewById(R.id.topBarLeftBtn).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return current() instanceof MFPStoreLocatorFragment;
            }
        });
        assertTrue(current() != firstLocator);
        choose(R.id.countrySpinner, 1);
        // The new locator must work from its own first choice: row 1 of the country alone gives
        // three markers and four rows, as in stateBackOnThePlaceholderSearchesTheWholeCountry.
        search(3);
        assertEquals(4, ((RecyclerView) current().getView().findViewById(R.id.storesList)).getAdapter().getItemCount());
    }

    @Test
    public void allStoresAreReturned() throws Exception {
        // Each callback answer is added here, and a failed call adds null. The wait still ends on
        // failure, and the size check then fails with a NullPointerException.
        final List<List<MFPStore>> received = new ArrayList<>();
        MFPSyncManager.sharedInstance().getAllStores(new MFPSyncManager.MFPCallbackListener() {
            @Override
            public void onStoresReceived(boolean success, List<MFPStore> stores) {
                received.add(success ? stores : null);
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !received.isEmpty();
            }
        });
        // Six stores in all. The sixth, index 5, is Zoo Zurich, and the third, index 2, has an
        // empty latitude string.
        assertEquals(6, received.get(0).size());
        assertEquals("Zoo Zurich", received.get(0).get(5).getDescription());
        assertEquals("", received.get(0).get(2).getLatitude());
    }
}
