/*
 * Builds the login screen through its full lifecycle and checks that its five controls exist and
 * are visible.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import it.solvenor.myfamilypet.activities.MFPLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsItsFields() {
        MFPLoginActivity activity = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        // R.id.loginButton is the form's button and R.id.login_button is the Facebook button.
        for (int id : new int[]{R.id.emailEditText, R.id.passwordEditText, R.id.loginButton, R.id.registerButton, R.id.login_button}) {
            assertNotNull(activity.findViewById(id));
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
