/*
 * Tests the settings screen that is reached through `barBtn4`. The cases are saving profile fields
 * to the fake backend, changing the password so it is used on the next start and never logged,
 * hiding the password row for Facebook users, linking a Facebook account to an email login, and
 * logging out. Facebook identities are preset with `LoginManager.getInstance().signInAs` before a
 * `login_button` tap. `storedPassword` reads back the password the app keeps in its private
 * preferences.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import com.google.gson.JsonObject;

import it.solvenor.myfamilypet.activities.MFPHomeActivity;
import it.solvenor.myfamilypet.activities.MFPLoginActivity;
import it.solvenor.myfamilypet.fragments.MFPSettingsFragment;
import it.solvenor.myfamilypet.helpers.MFPHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ProfileTest extends AppTestBase {

    /**
     * Returns null when the app has no password stored under `PASSWORD_KEY`.
     */
    private static String storedPassword() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MFPHelper.APPLICATION_NAME, Context.MODE_PRIVATE)
                .getString(MFPHelper.PASSWORD_KEY, null);
    }

    @Test
    public void settingsSaveTheProfile() throws Exception {
        MFPHomeActivity home = logIn("demo@example.com", "demo");
        tapAndWaitFor(home, R.id.barBtn4, MFPSettingsFragment.class);

        assertEquals("demo@example.com", ((EditText) home.findViewById(R.id.emailEditText)).getText().toString());
        Spinner country = (Spinner) home.findViewById(R.id.countrySpinner);
        // The spinner position is an index into `MFPHelper.countries`, so the demo user's country
        // id 45 must be the one preselected.
        assertEquals(45, MFPHelper.countries.get(country.getSelectedItemPosition()).getId());
        // The password field's parent is its row, and that row shows for email logins.
        assertEquals(View.VISIBLE, ((View) home.findViewById(R.id.passwordEditText).getParent()).getVisibility());

        ((EditText) home.findViewById(R.id.nameEditText)).setText("Maria");
        ((Switch) home.findViewById(R.id.newsletterSwitch)).setChecked(true);
        // Spinner position 3 is expected to map to country id 38, as checked below.
        country.setSelection(3);
        home.findViewById(R.id.saveButton).performClick();

        waitForToast(home.getString(R.string.update_success));
        JsonObject user = backend.user("demo@example.com");
        assertEquals("Maria", user.get("FirstName").getAsString());
        assertTrue(user.get("Newsletter").getAsBoolean());
        assertEquals(38, user.get("CountryId").getAsInt());
        // No new password was typed here, so the server keeps "demo".
        assertEquals("demo", user.get("Password").getAsString());
    }

    @Test
    public void typedPasswordIsChangedAndUsedOnTheNextStart() throws Exception {
        MFPHomeActivity home = logIn("demo@example.com", "demo");
        tapAndWaitFor(home, R.id.barBtn4, MFPSettingsFragment.class);
        ((EditText) home.findViewById(R.id.passwordEditText)).setText("newpass");
        home.findViewById(R.id.saveButton).performClick();
        // Home at once: the answers come after the settings screen is gone.
        home.findViewById(R.id.barBtn1).performClick();

        waitForToast(home.getString(R.string.update_success));
        assertEquals("newpass", backend.user("demo@example.com").get("Password").getAsString());
        assertEquals("newpass", storedPassword());
        // Each captured log message is checked so the new password never appears in it.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("newpass"));
        }

        // A fresh login screen should use the stored "newpass" to open home and finish by itself.
        MFPLoginActivity nextStart = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        openedHome(nextStart);
        assertTrue(nextStart.isFinishing());
    }

    @Test
    public void facebookUserHasNoPasswordRow() throws Exception {
        // The Facebook account has the demo email, so the login ends up as a Facebook user.
        LoginManager.getInstance().signInAs("fb-1", "token-1", "demo@example.com", "Demo", "Owner");
        MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        MFPHomeActivity home = openedHome(login);
        tapAndWaitFor(home, R.id.barBtn4, MFPSettingsFragment.class);

        // For a Facebook login the whole password row is GONE, not just the field.
        assertEquals(View.GONE, ((View) home.findViewById(R.id.passwordEditText).getParent()).getVisibility());
    }

    @Test
    public void connectedFacebookAccountLogsInToTheSameUser() throws Exception {
        MFPHomeActivity home = logIn("demo@example.com", "demo");
        tapAndWaitFor(home, R.id.barBtn4, MFPSettingsFragment.class);
        // The Facebook email differs from the logged-in user's, yet connecting still attaches fb-7
        // to the demo user.
        LoginManager.getInstance().signInAs("fb-7", "token-7", "other.address@example.com", "Demo", "Owner");
        home.findViewById(R.id.login_button).performClick();

        waitForToast(home.getString(R.string.fb_connect_success));
        assertEquals("fb-7", backend.user("demo@example.com").get("FacebookId").getAsString());

        // A later Facebook login with fb-7 resolves to the demo user, and no account is created
        // for the Facebook email.
        MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        openedHome(login);
        assertEquals("demo@example.com", MFPHelper.activeUser.getEmail());
        assertNull(backend.user("other.address@example.com"));
    }

    @Test
    public void logoutForgetsCredentialsAndOpensLogin() throws Exception {
        LoginManager.getInstance().signInAs("fb-1", "token-1", "someone@example.com", "Some", "One");
        MFPHomeActivity home = logIn("demo@example.com", "demo");
        tapAndWaitFor(home, R.id.barBtn4, MFPSettingsFragment.class);
        home.findViewById(R.id.login_button).performClick();
        waitForToast(home.getString(R.string.fb_connect_success));

        // On the settings screen the top bar's right button logs out.
        home.findViewById(R.id.topBarRightBtn).performClick();

        // Logout clears the stored password, the Facebook token and account, and the username key,
        // then starts the login screen and finishes home.
        assertNull(storedPassword());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(LoginManager.getInstance().account());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MFPLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(MFPHelper.APPLICATION_NAME, Context.MODE_PRIVATE)
                .contains(MFPHelper.USERNAME_KEY));
    }
}
