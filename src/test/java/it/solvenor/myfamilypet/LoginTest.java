/*
 * Runs the login flows end to end against the test backend, each starting from the state that
 * AppTestBase resets. The tests cover a form login, a wrong password, an empty field, stored
 * credentials, and a Facebook login for an existing and for a new email. They check the home list,
 * the stored preferences, and what the backend recorded. For the Facebook cases, signInAs sets the
 * identity that the Facebook button then reports.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.facebook.login.LoginManager;

import it.solvenor.myfamilypet.activities.MFPHomeActivity;
import it.solvenor.myfamilypet.activities.MFPLoginActivity;
import it.solvenor.myfamilypet.helpers.MFPHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void registeredUserLogsInAndSeesPets() throws Exception {
        // logIn types the pair, taps login, and waits for home, the profile and the reference
        // data.
        MFPHomeActivity home = logIn("demo@example.com", "demo");

        RecyclerView list = (RecyclerView) home.findViewById(R.id.friendsList);
        // After a reset the demo account holds one pet, Fido; rowTexts lays out the list and reads
        // each row.
        assertEquals(Collections.singletonList("Fido"), rowTexts(list));
        // login stores the password only on success, so finding it shows the save path ran.
        assertEquals("demo", RuntimeEnvironment.getApplication()
                .getSharedPreferences(MFPHelper.APPLICATION_NAME, Context.MODE_PRIVATE).getString(MFPHelper.PASSWORD_KEY, null));
    }

    @Test
    public void wrongPasswordShowsToastAndNoHome() throws Exception {
        final MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("wrong");
        login.findViewById(R.id.loginButton).performClick();

        // The test waits for any toast and then checks its text, so a different toast fails the
        // assertion instead of timing out.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        // No activity was started and the screen was not finished, so the user can try again.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldIsMarkedAndNothingSent() throws Exception {
        MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("demo@example.com");
        login.findViewById(R.id.loginButton).performClick();
        // settle runs the looper for a while. An empty request log then shows that validation
        // stopped the call before any network traffic.
        settle();

        assertNotNull(((EditText) login.findViewById(R.id.passwordEditText)).getError());
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void storedCredentialsLogInWithoutTyping() throws Exception {
        // The preferences are written before the activity is built, because onCreate reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(MFPHelper.APPLICATION_NAME, Context.MODE_PRIVATE).edit()
                .putString(MFPHelper.USERNAME_KEY, "demo@example.com").putString(MFPHelper.PASSWORD_KEY, "demo").commit();

        MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        // Nothing is tapped: openedHome waits for the activity that onCreate's automatic login
        // starts.
        MFPHomeActivity home = openedHome(login);

        // openHome calls finish on the login screen.
        assertTrue(login.isFinishing());
        assertEquals(Collections.singletonList("Fido"), rowTexts((RecyclerView) home.findViewById(R.id.friendsList)));
    }

    @Test
    public void facebookLoginReachesHomeWithThatUsersPets() throws Exception {
        // The email matches the demo account, so the Facebook login should reach that account's
        // existing pets.
        LoginManager.getInstance().signInAs("fb-100", "token-100", "demo@example.com", "Demo", "Owner");
        MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        MFPHomeActivity home = openedHome(login);

        assertEquals(Collections.singletonList("Fido"), rowTexts((RecyclerView) home.findViewById(R.id.friendsList)));
        // The backend links the Facebook id to the existing user with the same email.
        assertEquals("fb-100", backend.user("demo@example.com").get("FacebookId").getAsString());
        // activeUser is filled by the profile load of the home screen.
        assertEquals("demo@example.com", MFPHelper.activeUser.getEmail());
    }

    @Test
    public void newFacebookAccountGetsAUserWithoutPets() throws Exception {
        LoginManager.getInstance().signInAs("fb-200", "token-200", "new@example.com", "New", "Person");
        MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        login.findViewById(R.id.login_button).performClick();
        MFPHomeActivity home = openedHome(login);

        // A new email gets a new backend user built from the profile, with no pets.
        assertEquals(Arrays.<String>asList(), rowTexts((RecyclerView) home.findViewById(R.id.friendsList)));
        assertEquals("Person", backend.user("new@example.com").get("LastName").getAsString());
    }
}
