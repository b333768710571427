/*
 * Checks the veterinary request form opened with barBtn2. A filled address and email must end in
 * the request-sent toast and one stored request carrying both values. An empty email must mark
 * that field with an error and leave no SendResellerRequest POST recorded.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import it.solvenor.myfamilypet.activities.MFPHomeActivity;
import it.solvenor.myfamilypet.fragments.MFPVeterinaryFragment;

import org.junit.Test;

public class VeterinaryTest extends AppTestBase {

    @Test
    public void requestReachesTheServer() throws Exception {
        MFPHomeActivity home = logIn("demo@example.com", "demo");
        tapAndWaitFor(home, R.id.barBtn2, MFPVeterinaryFragment.class);
        ((EditText) home.findViewById(R.id.addressEditText)).setText("Via Roma 1, Milano");
        ((EditText) home.findViewById(R.id.emailEditText)).setText("vet@example.com");
        home.findViewById(R.id.sendButton).performClick();

        waitForToast(home.getString(R.string.request_sent));
        // Exactly one request, with the typed texts under the Address and Email keys.
        assertEquals(1, backend.resellerRequests().size());
        assertEquals("Via Roma 1, Milano", backend.resellerRequests().get(0).get("Address").getAsString());
        assertEquals("vet@example.com", backend.resellerRequests().get(0).get("Email").getAsString());
    }

    @Test
    public void emptyFieldIsMarkedAndNothingSent() throws Exception {
        MFPHomeActivity home = logIn("demo@example.com", "demo");
        tapAndWaitFor(home, R.id.barBtn2, MFPVeterinaryFragment.class);
        ((EditText) home.findViewById(R.id.addressEditText)).setText("Via Roma 1, Milano");
        home.findViewById(R.id.sendButton).performClick();
        settle();

        assertNotNull(((EditText) home.findViewById(R.id.emailEditText)).getError());
        assertTrue(backend.resellerRequests().isEmpty());
        // Checking the recorded paths as well as the stored requests shows the form stopped the
        // send itself, rather than a server refusing it.
        assertFalse(backend.requests().contains("POST /Plugins/MemoPetId/SendResellerRequest"));
    }
}
