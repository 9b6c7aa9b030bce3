/*
 * Drives the saved-pictures flow end to end under Robolectric. It blurs and saves a generated
 * photo from LaunchActivity, then opens ViewActivity over the real output folder to check which
 * files are listed, the empty note, the permission request, opening and deleting a picture, and
 * the way back. Each test starts from an emptied folder, with storage permission granted and a
 * fresh LaunchActivity. Activities are built from the intents that the code under test actually
 * started, so their extras are the real ones.
 */
package com.evnonex.imageblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.daltalin.blurphotobackgroundeditor.R;
import com.evnonex.imageblur.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Blur and save a photo, then list, open and delete the saved pictures. */
@RunWith(RobolectricTestRunner.class)
public class CreationsTest {
    /**
     * Both permissions are granted before each test, and the tests that exercise the permission
     * path deny them again.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * This is the folder BlurActivity saves into and ViewActivity lists.
     */
    private final File folder = new File(AppUtils.FOLDER_NAME);
    private LaunchActivity launch;

    @Before
    public void start() {
        // listFiles gives null when the folder does not exist yet, which is why an empty array
        // stands in for it here.
        File[] old = this.folder.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        this.folder.mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        this.launch = Robolectric.setupActivity(LaunchActivity.class);
    }

    /** A picture black on its left half and white on its right, written as PNG. */
    private static File picture(File file) throws Exception {
        // The picture is 64 × 32, with x 0..31 black and x 32..63 white, so there is a sharp edge
        // between x 31 and 32; PNG keeps that edge exact.
        Bitmap bitmap = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        for (int x = 32; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private BlurActivity blur(String path) {
        // The intent that LaunchActivity started is taken from its shadow and built into the
        // BlurActivity, so the photo path arrives as the app sends it.
        this.launch.loadBlurActivity(path);
        return Robolectric.buildActivity(BlurActivity.class, shadowOf(this.launch).getNextStartedActivity()).setup().get();
    }

    private ViewActivity openCreations() {
        this.launch.findViewById(R.id.llThrd).performClick();
        Intent view = shadowOf(this.launch).getNextStartedActivity();
        // This check fails early if the button leads anywhere other than ViewActivity.
        assertEquals(ViewActivity.class.getName(), view.getComponent().getClassName());
        return Robolectric.buildActivity(ViewActivity.class, view).setup().get();
    }

    @Test
    public void blurSavesSoftenedJpeg() throws Exception {
        BlurActivity activity = blur(picture(new File(this.launch.getCacheDir(), "photo.png")).getPath());
        activity.findViewById(R.id.btnSave).performClick();
        File[] saved = this.folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        // After a 17-pixel window holding 8 white pixels, red at x 31 is about 120. The range
        // 40..215 allows for JPEG loss while ruling out untouched black (0) or white (255).
        int edge = Color.red(out.getPixel(31, 16));
        assertTrue("edge " + edge, edge > 40 && edge < 215);
        // The shadow holds the paths given to scanFile, which is the branch refreshGallery takes
        // from API 19.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadablePhotoToastsAndFinishes() {
        BlurActivity activity = blur(new File(this.launch.getCacheDir(), "missing.jpg").getPath());
        assertEquals(activity.getString(R.string.cannot_open_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Nothing may be written when the photo does not decode.
        assertEquals(0, this.folder.listFiles().length);
    }

    @Test
    public void creationsListPicturesOnly() throws Exception {
        picture(new File(this.folder, "a.jpg"));
        picture(new File(this.folder, "b.png"));
        // Files that are not pictures must be left out, so the count is 2 and not 3.
        new File(this.folder, "notes.txt").createNewFile();
        ViewActivity view = openCreations();
        GridView grid = view.findViewById(R.id.gvHorizontalList);
        ArrayList<String> artworks = view.getArtworks();
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter's items must follow the order of getArtworks, because an item click passes
        // its position into that list.
        assertEquals(artworks.get(0), grid.getAdapter().getItem(0));
        assertEquals(artworks.get(1), grid.getAdapter().getItem(1));
        assertTrue(artworks.contains(new File(this.folder, "a.jpg").getAbsolutePath()));
        assertTrue(artworks.contains(new File(this.folder, "b.png").getAbsolutePath()));
        assertEquals(View.GONE, view.findViewById(R.id.llNocreation).getVisibility());
    }

    @Test
    public void noCreationsShowsEmptyNote() {
        ViewActivity view = openCreations();
        assertEquals(View.VISIBLE, view.findViewById(R.id.llNocreation).getVisibility());
        assertEquals(view.getString(R.string.there_are_no_saved_pictures), ShadowToast.getTextOfLatestToast());
    }

    /** As without storage permission; a root user can still list it. */
    @Test
    public void unlistableFolderShowsEmptyNote() {
        // The finally block restores read access so that the next test's start can empty the
        // folder.
        this.folder.setReadable(false, false);
        try {
            ViewActivity view = openCreations();
            assertEquals(View.VISIBLE, view.findViewById(R.id.llNocreation).getVisibility());
        } finally {
            this.folder.setReadable(true, false);
        }
    }

    @Test
    public void creationsWithoutPermissionAskFirst() {
        // This revokes what start granted, so the click must ask for permission instead of opening
        // ViewActivity.
        shadowOf(this.launch.getApplication()).denyPermissions(STORAGE);
        this.launch.findViewById(R.id.llThrd).performClick();
        assertEquals(100, shadowOf(this.launch).getNextStartedActivityForResult().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(this.launch).getNextStartedActivity().getAction());
        // Nothing else was started, so ViewActivity waits for the permission answer.
        assertNull(shadowOf(this.launch).getNextStartedActivity());
    }

    @Test
    public void openAndDeleteSavedPicture() throws Exception {
        File a = picture(new File(this.folder, "a.jpg"));
        picture(new File(this.folder, "b.jpg"));
        ViewActivity view = openCreations();
        GridView grid = view.findViewById(R.id.gvHorizontalList);
        // The position is looked up rather than assumed, so the test does not depend on the
        // listing order.
        int pos = view.getArtworks().indexOf(a.getAbsolutePath());
        // A null view still reaches the grid's item listener with this position and id.
        grid.performItemClick(null, pos, pos);
        IntentForResult open = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(pos, open.intent.getIntExtra(view.getString(R.string.pos), -1));
        assertEquals(view.getArtworks(), open.intent.getStringArrayListExtra(view.getString(R.string.filearray)));

        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, open.intent).setup().get();
        assertNotNull(((ImageView) save.findViewById(R.id.imgSave)).getDrawable());
        save.findViewById(R.id.btnDelete).performClick();
        assertFalse(a.exists());
        assertTrue(save.isFinishing());
        // The result is delivered by hand with result code 0 (RESULT_CANCELED), because
        // SaveActivity sets no result, and the list must reload anyway.
        view.onActivityResult(open.requestCode, 0, null);
        // Only b.jpg remains on disk, so both the list and the grid shrink to it.
        assertEquals(Arrays.asList(new File(this.folder, "b.jpg").getAbsolutePath()), view.getArtworks());
        assertEquals(1, ((GridView) view.findViewById(R.id.gvHorizontalList)).getAdapter().getCount());
    }

    @Test
    public void backFromCreationsClearsToLaunch() {
        ViewActivity view = openCreations();
        // A null view is passed, so the handler must not read its argument.
        view.clickPerformance(null);
        Intent back = shadowOf(view).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP returns to the existing LaunchActivity instead of stacking a new one on top.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(view.isFinishing());
    }
}
