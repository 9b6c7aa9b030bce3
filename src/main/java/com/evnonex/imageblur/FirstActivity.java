/*
 * Runs the app's start screen: it loads a banner and an interstitial ad, asks for storage
 * permissions on API 23 and up, and wires its buttons to store links, a share sheet, the privacy
 * policy and LaunchActivity. The Start button goes through the interstitial when one has loaded.
 * In that case the ad listener reads the id field to continue navigation after the ad is
 * dismissed. DeleteRecursive and deleteFromGallery remove a file tree and keep the media index in
 * step. They rely on context, which onCreate sets, and on currentapiVersion, which DeleteRecursive
 * sets.
 */
package com.evnonex.imageblur;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltalin.blurphotobackgroundeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evnonex.imageblur.utils.ScanFile;

import java.io.File;

public class FirstActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult switches on it.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE = 100;
    private AdView bannerView;
    Context context;
    int currentapiVersion;
    /**
     * Set just before the interstitial may show, so onInterstitialDismissed knows where to go
     * next; only btnStart sets it here.
     */
    private int id;
    private InterstitialAd interstitialAd;
    private String tag;

    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Deletes depth-first, so each directory is emptied before its own delete; File.delete fails
     * on a non-empty directory, so a directory that cannot be listed goes only when it is empty.
     * Every removed path also goes through deleteFromGallery.
     */
    void DeleteRecursive(File fileOrDirectory) {
        // Stored so deleteFromGallery can hand the API level to ScanFile.refreshGallery.
        this.currentapiVersion = Build.VERSION.SDK_INT;
        // Null for a file, and for a directory that cannot be listed.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();
        deleteFromGallery(fileOrDirectory.getPath());
    }

    /**
     * Looks the path up in the external video MediaStore table by its _data column. If a row
     * matches, that row is deleted through its content URI. Otherwise the file is deleted directly
     * and ScanFile is asked to refresh the gallery for the path. It needs context and
     * currentapiVersion to be set first.
     */
    private void deleteFromGallery(String fdelete) {
        String[] projection = {"_id"};
        String[] selectionArgs = {fdelete};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor query = contentResolver.query(uri, projection, "_data = ?", selectionArgs, null);
        // Only the first matching row is removed; further rows with the same path stay.
        if (query.moveToFirst()) {
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, query.getLong(query.getColumnIndexOrThrow("_id"))), null, null);
        } else {
            // File.delete on a path that is already gone just returns false, so this is harmless
            // after DeleteRecursive.
            new File(fdelete).delete();
            new ScanFile().refreshGallery(this.context, fdelete, this.currentapiVersion);
        }
        query.close();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgApp1:
            case R.id.imgApp2:
            case R.id.imgApp3:
            case R.id.imgApp4:
                this.tag = (String) v.getTag();
                Intent i = new Intent("android.intent.action.VIEW");
                i.setData(Uri.parse("market://details?id=" + this.tag));
                startActivity(i);
                return;
            case R.id.imgGetMore:
                loadGetMore();
                return;
            case R.id.btnStart:
                // Recorded before the ad shows so the dismiss callback can finish the same
                // navigation.
                this.id = R.id.btnStart;
                // With no ad, or none loaded yet, navigation happens at once; otherwise
                // LaunchActivity opens from onInterstitialDismissed.
                if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded()) {
                    loadLaunchActivity();
                    return;
                } else {
                    this.interstitialAd.show();
                    return;
                }
            case R.id.btnShareapp:
                loadShare();
                return;
            case R.id.tvPolicy:
                loadPrivacy();
                return;
            default:
                return;
        }
    }

    private void loadShare() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        // The app name is joined to the text with no separator, so the message begins e.g.
        // "MyAppTry it Now ...".
        shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + "Try it Now https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }

    private void loadGetMore() {
        Intent i = new Intent("android.intent.action.VIEW");
        // Opens a store search for every app under the publisher name in Utils.
        i.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
        startActivity(i);
    }

    private void loadPrivacy() {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse(Utils.Privacy_policy));
        startActivity(i);
    }

    private void loadLaunchActivity() {
        startActivity(new Intent(this, LaunchActivity.class));
        // Finishing removes the start screen from the back stack; LaunchActivity's own back
        // handler starts a fresh FirstActivity.
        finish();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        loadFBAd();
        addListener();
        // When this instance is not the root of its task, it finishes right after ads and
        // listeners are set up; context then stays null and btnStart gets no listener.
        if (isTaskRoot()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                    // Only the write permission is checked, but both are requested.
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_WRITE_EXTERNAL_STORAGE);
                }
            }
            // Used by deleteFromGallery when it calls ScanFile.refreshGallery.
            this.context = this;
            findViewById(R.id.btnStart).setOnClickListener(this);
            initNativeAdvanced();
            return;
        }
        finish();
    }

    private void addListener() {
        findViewById(R.id.imgGetMore).setOnClickListener(this);
        findViewById(R.id.tvPolicy).setOnClickListener(this);
        findViewById(R.id.btnShareapp).setOnClickListener(this);
        findViewById(R.id.imgApp1).setOnClickListener(this);
        findViewById(R.id.imgApp2).setOnClickListener(this);
        findViewById(R.id.imgApp3).setOnClickListener(this);
        findViewById(R.id.imgApp4).setOnClickListener(this);
    }

    private void initNativeAdvanced() {
        Bitmap blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blur);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = (int) (blurBitmap.getWidth() * 1.5d);
        params.height = (int) (blurBitmap.getWidth() * 1.5d);
    }

    private void loadFBAd() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        AdView BannerView = new AdView(getApplicationContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        // Clearing first leaves the new banner as the container's only child.
        adContainer.removeAllViews();
        adContainer.addView(BannerView);
        BannerView.loadAd();
        this.bannerView = BannerView;
        // The interstitial starts loading at once so it may be ready by the time Start is tapped;
        // onClick checks isAdLoaded before showing it.
        this.interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_interstitial));
        this.interstitialAd.loadAd();
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            // Runs after the user closes the interstitial; it resumes the action recorded in id,
            // and any other id does nothing.
            public void onInterstitialDismissed(Ad ad) {
                switch (FirstActivity.this.id) {
                    case R.id.btnStart:
                        FirstActivity.this.loadLaunchActivity();
                        return;
                    default:
                        return;
                }
            }

            // A failed load leaves isAdLoaded false, so onClick navigates directly instead.
            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    protected void onDestroy() {
        // The ads keep their resources, and the interstitial its listener, until destroyed.
        this.bannerView.destroy();
        this.interstitialAd.destroy();
        super.onDestroy();
    }

    private boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install, so this returns true without checking.
        if (!isAboveLollipop() || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean isAboveLollipop() {
        // SDK_INT > 22 is the same as API 23 or higher, the first level with runtime permissions.
        return Build.VERSION.SDK_INT > 22;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void onBackPressed() {
        // Back from the start screen opens GetMoreActivity and closes this one.
        startActivity(new Intent(getApplicationContext(), GetMoreActivity.class));
        finish();
    }
}
