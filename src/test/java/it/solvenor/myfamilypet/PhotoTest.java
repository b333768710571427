/*
 * Drives a pet photo through the new-pet form in Robolectric: picking it from the gallery or the
 * camera, showing it, and uploading it on save. Each test logs in and stores the home activity in
 * `home`, which `newPetForm` and `startedForResult` read, so `logIn` must run first. The device
 * app is imitated by writing a JPEG with `writePicture` and handing the pending intent back
 * through `receiveResult`. `saveAndFetch` then saves the pet, checks on the fake backend that the
 * upload came before the save, and returns the stored pet for the image checks.
 */
package it.solvenor.myfamilypet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.solvenor.myfamilypet.activities.MFPHomeActivity;
import it.solvenor.myfamilypet.fragments.MFPFriendFragment;
import it.solvenor.myfamilypet.fragments.MFPFriendsListFragment;
import it.solvenor.myfamilypet.helpers.MFPHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class PhotoTest extends AppTestBase {

    private MFPHomeActivity home;

    /**
     * Taps the top bar's right button, waits for the pet form, and types the name that
     * `saveAndFetch` later searches for.
     */
    private MFPFriendFragment newPetForm(String name) throws Exception {
        MFPFriendFragment form = tapAndWaitFor(home, R.id.topBarRightBtn, MFPFriendFragment.class);
        ((EditText) form.getView().findViewById(R.id.nameEditText)).setText(name);
        return form;
    }

    /** The activity started for a result with this action, if any: the device's gallery or camera. */
    private ShadowActivity.IntentForResult startedForResult(String action) {
        // Drains the shadow's queue of started-for-result intents, so non-matching intents are
        // discarded. A second call therefore only sees intents started after the first; null means
        // none had the action.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(home).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(started.intent.getAction())) {
                return started;
            }
        }
        return null;
    }

    /** A picture as the device's camera or gallery would write it. */
    private static void writePicture(File file, int width, int height) throws Exception {
        // Parent directories are created so ImageIO can write the file, also for the path the app
        // passes in `EXTRA_OUTPUT`. The picture is blank; only its size is checked.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** Saves, then returns the pet that the server holds and checks the upload came first. */
    private JsonObject saveAndFetch(String name) throws Exception {
        tapAndWaitFor(home, R.id.topBarLeftBtn, MFPFriendsListFragment.class);
        List<String> requests = backend.requests();
        // `indexOf` gives -1 for a missing request, so the check fails if either call is absent:
        // with no save, `upload < -1` is false.
        int upload = requests.indexOf("POST /Plugins/MemoPetId/Upload");
        assertTrue(upload >= 0 && upload < requests.indexOf("POST /Plugins/MemoPetId/Save"));
        // Returns the first pet under the demo account whose Name matches exactly.
        for (JsonElement pet : backend.pets("demo@example.com")) {
            if (pet.getAsJsonObject().get("Name").getAsString().equals(name)) {
                return pet.getAsJsonObject();
            }
        }
        throw new AssertionError(name + " not saved");
    }

    private static int uploadedWidth(String imagePath) throws Exception {
        // Decodes the bytes the backend holds for that path and returns their pixel width.
        return ImageIO.read(new ByteArrayInputStream(backend.image(imagePath))).getWidth();
    }

    @Test
    public void galleryPhotoAsksForPermissionsThenIsScaledAndUploaded() throws Exception {
        home = logIn("demo@example.com", "demo");
        MFPFriendFragment form = newPetForm("Pic");

        form.getView().findViewById(R.id.galleryButton).performClick();
        // Without the permission, the first click only requests it, and no gallery intent is
        // started.
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions.length > 0);
        assertNull(startedForResult(Intent.ACTION_GET_CONTENT));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MFPHelper.IO_REQUIRED_PERMISSIONS);
        form.getView().findViewById(R.id.galleryButton).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(Intent.ACTION_GET_CONTENT);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        // At 3000 px wide the picture exceeds 1024, so the test expects it scaled down to 1024
        // both on screen and in the upload.
        writePicture(picture, 3000, 2200);
        // A gallery result carries the chosen picture's Uri as the intent data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ImageView shown = (ImageView) form.getView().findViewById(R.id.imageView);
        assertEquals(1024, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        JsonObject pet = saveAndFetch("Pic");
        assertTrue(pet.get("ImagePath").getAsString().endsWith(".jpg"));
        assertEquals(1024, uploadedWidth(pet.get("ImagePath").getAsString()));
    }

    @Test
    public void cameraPhotoIsUploadedAndSetAsThePetsPhoto() throws Exception {
        // The permission is granted before login, so the first camera click starts the capture at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MFPHelper.IO_REQUIRED_PERMISSIONS);
        home = logIn("demo@example.com", "demo");
        MFPFriendFragment form = newPetForm("Cam");

        form.getView().findViewById(R.id.cameraButton).performClick();
        ShadowActivity.IntentForResult capture = startedForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        // The app picks the output file; the test writes the "photo" where it asked.
        File output = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePicture(output, 800, 600);
        // The data is null because a capture result leaves the image in the `EXTRA_OUTPUT` file.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);

        ImageView shown = (ImageView) form.getView().findViewById(R.id.imageView);
        // At 800 px, below 1024, the width stays unchanged.
        assertEquals(800, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        JsonObject pet = saveAndFetch("Cam");
        // The server stores the output file's name as ImagePath, and the upload is looked up by
        // that name.
        assertEquals(output.getName(), pet.get("ImagePath").getAsString());
        assertEquals(800, uploadedWidth(output.getName()));
    }
}
