/*
 * Checks MFPHelper's rules that depend on the default locale, which the tests switch: date
 * conversion between the yyyy-MM-dd form and the shown form, and the language of the country list.
 * After each test the locale is restored and the shared country list is emptied, so later tests
 * start from the device state.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;

import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPCountry;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The date and country rules follow the device language. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    /**
     * Captured when the instance is built, before any test changes the locale; JUnit builds a
     * fresh instance for each test.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
        MFPHelper.countries.clear();
    }

    @Test
    public void datesAreShownMonthFirstInEnglishAndDayFirstElsewhere() {
        Locale.setDefault(Locale.US);
        // In US English the month comes first: "2025-03-05" shows as "03/05/2025", and restoreDate
        // turns it back.
        assertEquals("03/05/2025", MFPHelper.convertDate("2025-03-05"));
        assertEquals("2025-03-05", MFPHelper.restoreDate("03/05/2025"));

        Locale.setDefault(Locale.ITALY);
        // In Italian the day comes first, so the same date shows as "05/03/2025".
        assertEquals("05/03/2025", MFPHelper.convertDate("2025-03-05"));
        assertEquals("2025-03-05", MFPHelper.restoreDate("05/03/2025"));

        // Null input, or text that is not a date such as "Add", gives an empty string.
        assertEquals("", MFPHelper.convertDate(null));
        assertEquals("", MFPHelper.restoreDate("Add"));
    }

    @Test
    public void countriesComeInTheDeviceLanguageAfterAPlaceholder() {
        // The list is cleared first because parseCountries fills the shared static list, which may
        // still hold earlier entries.
        MFPHelper.countries.clear();
        Locale.setDefault(Locale.ITALY);
        MFPHelper.parseCountries(RuntimeEnvironment.getApplication());
        assertEquals("Seleziona", MFPHelper.countries.get(0).getName());
        assertEquals("Italia", nameOf(45));

        MFPHelper.countries.clear();
        Locale.setDefault(Locale.GERMANY);
        MFPHelper.parseCountries(RuntimeEnvironment.getApplication());
        // The placeholder has id 0. In German it falls back to the English "Select" while the
        // country names are German.
        assertEquals(0, MFPHelper.countries.get(0).getId());
        assertEquals("Select", MFPHelper.countries.get(0).getName());
        assertEquals("Italien", nameOf(45));
    }

    private static String nameOf(int id) {
        for (MFPCountry country : MFPHelper.countries) {
            if (country.getId() == id) {
                return country.getName();
            }
        }
        return null;
    }
}
