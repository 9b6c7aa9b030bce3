/*
 * Drives LaunchActivity's two picture sources, camera and gallery, up to the intent that opens
 * BlurActivity. It also covers the storage permission request, a cancelled or empty gallery
 * result, the more-apps link and the back press. The camera and gallery apps never run: the test
 * reads the started intent, plays the other app's part by writing a file or registering content,
 * and calls onActivityResult itself.
 */
package com.evnonex.imageblur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.daltalin.blurphotobackgroundeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    private ActivityController<LaunchActivity> controller;

    @Before
    public void start() {
        // The provider is installed before the activity exists, so the activity's MediaStore calls
        // reach it.
        FakeMediaProvider.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The controller is kept, not just the activity, because recreate needs it and get then
        // returns the new instance.
        this.controller = Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    /** Takes a photo, optionally recreating the activity while the camera is open. */
    private void takePhoto(boolean recreate) throws Exception {
        this.controller.get().findViewById(R.id.llFirstIner).performClick();
        IntentForResult capture = shadowOf(this.controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(4222, capture.requestCode);
        // The camera writes to the file named in EXTRA_OUTPUT, which the picker chose before
        // starting it.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Only the path is checked later, so any bytes will do, but the file must not be empty or
        // the picker reports that no photo was saved.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        if (recreate) {
            // This destroys and rebuilds the activity, and the new instance must still know the
            // photo path from before.
            this.controller.recreate();
        }
        LaunchActivity activity = this.controller.get();
        // The data is null, so the result must rely on the stored path alone.
        activity.onActivityResult(4222, Activity.RESULT_OK, null);
        Intent blur = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlurActivity.class.getName(), blur.getComponent().getClassName());
        assertEquals(photo.getPath(), blur.getStringExtra(activity.getString(R.string.image)));
    }

    @Test
    public void cameraPhotoOpensBlurActivity() throws Exception {
        takePhoto(false);
    }

    @Test
    public void cameraPhotoSurvivesRecreation() throws Exception {
        takePhoto(true);
    }

    @Test
    public void galleryAsksPermissionThenCopiesPickedImage() throws Exception {
        LaunchActivity activity = this.controller.get();
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        activity.findViewById(R.id.llSecound).performClick();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With permission denied, the click requests both permissions and starts the request with
        // code 100 instead of the gallery.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // A value of 0 means PERMISSION_GRANTED for both permissions, after which the gallery pick
        // follows without another click.
        activity.onRequestPermissionsResult(100, STORAGE, new int[]{0, 0});
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(3111, pick.requestCode);

        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {9, 8, 7, 6};
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        activity.onActivityResult(3111, Activity.RESULT_OK, new Intent().setData(uri));
        Intent blur = shadowOf(activity).getNextStartedActivity();
        // The path handed to BlurActivity names a file holding exactly the four picked bytes, so
        // the content Uri is copied into a file rather than passed on.
        assertArrayEquals(bytes, Files.readAllBytes(new File(blur.getStringExtra(activity.getString(R.string.image))).toPath()));
    }

    @Test
    public void galleryCancelStartsNothingAndNoDataToasts() {
        LaunchActivity activity = this.controller.get();
        activity.onActivityResult(3111, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        activity.onActivityResult(3111, Activity.RESULT_OK, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A RESULT_OK without data starts nothing and shows a toast instead.
        assertEquals("No image was picked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsAndBack() {
        LaunchActivity activity = this.controller.get();
        activity.findViewById(R.id.llForth).performClick();
        assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        assertEquals(FirstActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
