/*
 * Tests the register screen as opened from the login screen. The cases are a successful
 * registration that can then log in, an email the server rejects with its message shown as a
 * toast, and an empty field that is marked and never sent. `openFilledForm` follows the intent the
 * login screen actually fires, starts the register activity with it, and fills every field
 * validly. Tests then alter a field if needed and tap through `tapRegister`.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import it.solvenor.myfamilypet.activities.MFPLoginActivity;
import it.solvenor.myfamilypet.activities.MFPRegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTestBase {

    /** Opens the register screen from the login screen and fills it in. */
    private MFPRegisterActivity openFilledForm(String email) {
        MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        login.findViewById(R.id.registerButton).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MFPRegisterActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built with the captured intent so it receives whatever extras the login
        // screen passed.
        MFPRegisterActivity register = Robolectric.buildActivity(MFPRegisterActivity.class, intent).setup().get();
        ((EditText) register.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) register.findViewById(R.id.passwordEditText)).setText("secret");
        ((EditText) register.findViewById(R.id.nameEditText)).setText("Anna");
        ((EditText) register.findViewById(R.id.surnameEditText)).setText("Rossi");
        ((Spinner) register.findViewById(R.id.countrySpinner)).setSelection(5);
        return register;
    }

    /**
     * Depth-first search for the first Button whose text equals `text` exactly. Returns null if
     * none matches.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapRegister(MFPRegisterActivity register) {
        // The register button is found from the window's decor view by its label.
        button(register.getWindow().getDecorView(), register.getString(R.string.register)).performClick();
    }

    @Test
    public void newAccountIsRegisteredAndCanLogIn() throws Exception {
        MFPRegisterActivity register = openFilledForm("anna@example.com");
        tapRegister(register);

        waitForToast(register.getString(R.string.registration_success));
        // On success the screen finishes, and the new credentials work with `logIn`.
        assertTrue(register.isFinishing());
        assertEquals(45, backend.user("anna@example.com").get("CountryId").getAsInt());
        assertNotNull(logIn("anna@example.com", "secret"));
    }

    @Test
    public void takenEmailShowsTheServersText() throws Exception {
        MFPRegisterActivity register = openFilledForm("demo@example.com");
        tapRegister(register);

        // The toast must show the server's own message, and the screen stays open.
        waitForToast("The email demo@example.com is already registered");
        assertFalse(register.isFinishing());
    }

    @Test
    public void emptyFieldIsMarkedAndNothingSent() throws Exception {
        MFPRegisterActivity register = openFilledForm("anna@example.com");
        ((EditText) register.findViewById(R.id.surnameEditText)).setText("");
        tapRegister(register);
        // Pending work is let run, so any request the tap had queued would be recorded before the
        // checks.
        settle();

        assertNotNull(((EditText) register.findViewById(R.id.surnameEditText)).getError());
        // Local validation stops the tap before any request reaches the backend.
        assertTrue(backend.requests().isEmpty());
        assertNull(backend.user("anna@example.com"));
    }
}
