/*
 * Checks the entry screen FirstActivity under Robolectric: that it is the app's launcher, shows a
 * banner and asks for storage, and where each button, link and back press leads. Several tests
 * click a view and read the intent the activity started, through click. The last test runs
 * DeleteRecursive on a folder tree in the cache directory.
 */
package com.evnonex.imageblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.daltalin.blurphotobackgroundeditor.R;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private FirstActivity activity;

    @Before
    public void start() {
        this.activity = Robolectric.setupActivity(FirstActivity.class);
    }

    /**
     * getNextStartedActivity returns the intent that the click started, or null if it started
     * none.
     */
    private Intent click(int id) {
        this.activity.findViewById(id).performClick();
        return shadowOf(this.activity).getNextStartedActivity();
    }

    @Test
    public void startShowsBannerAndAsksForStorage() {
        Intent launcher = this.activity.getPackageManager().getLaunchIntentForPackage(this.activity.getPackageName());
        // The package's launcher intent, resolved from the manifest, must name FirstActivity.
        assertEquals(FirstActivity.class.getName(), launcher.getComponent().getClassName());
        ViewGroup banner = this.activity.findViewById(R.id.banner_container);
        // Only the class of the banner's first child is checked, not any ad it shows.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", shadowOf(this.activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void startButtonOpensLaunchActivity() {
        assertEquals(LaunchActivity.class.getName(), click(R.id.btnStart).getComponent().getClassName());
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void storeLinksOpenAppAndPublisher() {
        // The view's tag holds the package id that the store link must open.
        String tag = (String) this.activity.findViewById(R.id.imgApp3).getTag();
        assertEquals("market://details?id=" + tag, click(R.id.imgApp3).getDataString());
        assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, click(R.id.imgGetMore).getDataString());
    }

    @Test
    public void shareSendsStoreLink() {
        Intent share = click(R.id.btnShareapp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the ending is checked, so the scheme and host of the link are left open.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + this.activity.getPackageName()));
    }

    @Test
    public void policyViewsPrivacyPolicy() {
        assertEquals(Utils.Privacy_policy, click(R.id.tvPolicy).getDataString());
    }

    @Test
    public void backOpensGetMore() {
        this.activity.onBackPressed();
        Intent getMore = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(GetMoreActivity.class.getName(), getMore.getComponent().getClassName());
        // Back both starts GetMoreActivity and finishes this screen.
        assertTrue(this.activity.isFinishing());
        GetMoreActivity more = Robolectric.buildActivity(GetMoreActivity.class, getMore).setup().get();
        more.findViewById(R.id.imgGetMore).performClick();
        assertEquals("market://search?q=pub:" + Utils.DEV_ACC_NAME, shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void deleteRecursiveRemovesNestedFolders() throws Exception {
        // Routes the MediaStore authority to FakeMediaProvider, whose queries match no rows.
        FakeMediaProvider.install();
        File top = new File(this.activity.getCacheDir(), "top");
        File nested = new File(top, "nested");
        nested.mkdirs();
        File a = new File(top, "a.jpg");
        File b = new File(nested, "b.jpg");
        a.createNewFile();
        b.createNewFile();
        // Cannot be listed, as without storage permission; a root user can still list it.
        File locked = new File(top, "locked");
        locked.mkdirs();
        locked.setReadable(false, false);
        // The tree holds a file, a nested folder containing a file, and an unlistable folder, so
        // top is gone only if all three were removed.
        this.activity.DeleteRecursive(top);
        assertFalse(top.exists());
        // The scanner is told about the deleted paths, here b.jpg and the top folder itself.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(b.getPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(top.getPath()));
    }
}
