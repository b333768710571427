package it.solvenor.myfamilypet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendStub;

import com.facebook.login.LoginManager;

import it.solvenor.myfamilypet.activities.MFPHomeActivity;
import it.solvenor.myfamilypet.activities.MFPLoginActivity;
import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.networking.MFPSyncManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the backend stand-in, started once in this process; the
 * app is pointed at it through the mfp.baseUrl and mfp.imgBaseUrl settings before it first loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendStub backend;
    /** The home screen opened last, for a test to re-create it as a rotation does. */
    protected static ActivityController<MFPHomeActivity> homeController;

    @Before
    public void resetAppAndBackend() throws Exception {
        if (backend == null) {
            backend = new BackendStub(0);
            backend.start();
            System.setProperty("mfp.baseUrl", backend.baseUrl());
            System.setProperty("mfp.imgBaseUrl", backend.imageBaseUrl());
        }
        backend.reset();
        // The app keeps its state in statics, which outlive one test.
        MFPHelper.friends = new ArrayList<>();
        MFPHelper.dogSpecies = new ArrayList<>();
        MFPHelper.catSpecies = new ArrayList<>();
        MFPHelper.dogBloodTypes = new ArrayList<>();
        MFPHelper.catBloodTypes = new ArrayList<>();
        MFPHelper.countries.clear();
        MFPHelper.storeCountries = new ArrayList<>();
        MFPHelper.activeUser = null;
        MFPSyncManager.sharedInstance().setUsername("");
        MFPSyncManager.sharedInstance().setPassword("");
        LoginManager.getInstance().logOut();
    }

    /** Runs the main looper until the condition holds, as the device would while the network answers. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(5);
        }
        fail("timed out");
    }

    /** Lets the calls in flight finish, for checks that something did not happen. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in from the login screen and returns the home screen that it opens. */
    protected static MFPHomeActivity logIn(String email, String password) throws Exception {
        final MFPLoginActivity login = Robolectric.buildActivity(MFPLoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.emailEditText)).setText(email);
        ((TextView) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return openedHome(login);
    }

    /** The home screen that the given screen starts. */
    protected static MFPHomeActivity openedHome(final Activity from) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        homeController = Robolectric.buildActivity(MFPHomeActivity.class, intent).setup();
        final MFPHomeActivity home = homeController.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return MFPHelper.activeUser != null && MFPHelper.dogSpecies.size() > 0 && MFPHelper.catSpecies.size() > 0
                        && MFPHelper.dogBloodTypes.size() > 0 && MFPHelper.catBloodTypes.size() > 0;
            }
        });
        return home;
    }

    /** Taps a view of the home screen and waits until the frame shows a fragment of the given class. */
    @SuppressWarnings("unchecked")
    protected static <T> T tapAndWaitFor(final Activity home, int viewId, final Class<T> fragmentClass) throws Exception {
        home.findViewById(viewId).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return fragmentClass.isInstance(home.getFragmentManager().findFragmentById(R.id.frameLayout));
            }
        });
        return (T) home.getFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Waits for the newest toast to show the given text. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static List<String> rowTexts(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return texts;
    }
}
