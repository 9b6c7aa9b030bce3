/*
 * Runs the app's home screen, with tiles for camera capture, gallery pick, saved creations and
 * more apps. Camera and gallery go through the multipicker library with this activity as callback.
 * After a RESULT_OK, onActivityResult shows a progress dialog and submits the result to the
 * matching picker. onImagesChosen then opens BlurActivity with the first image's path and
 * dismisses the dialog, while onError dismisses it and shows a toast. Taps are debounced by
 * isClicked for one second. A gallery pick blocked by the storage permission resumes in
 * onRequestPermissionsResult. outputPath is kept in the saved instance state so the camera picker
 * can be rebuilt after the activity is recreated.
 */
package com.evnonex.imageblur;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltalin.blurphotobackgroundeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public class LaunchActivity extends AppCompatActivity implements View.OnClickListener, ImagePickerCallback {
    protected static final int CAMERA_PIC_REQUEST = 2;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 100;
    int margin;
    private AdView bannerView;
    private CameraImagePicker cameraimagePicker;
    private LinearLayout cameraLayout;
    private LinearLayout creationsLayout;
    private Context context;
    private ProgressDialog dialog;
    private LinearLayout getMoreLayout;
    private LinearLayout galleryLayout;
    private int id;
    private ImagePicker imagePicker;
    private InterstitialAd interstitialAd;
    /**
     * True only after a gallery tap and false after a camera tap; onRequestPermissionsResult reads
     * it to decide whether to resume the gallery pick once permission is granted.
     */
    private boolean IsImagePicked = false;
    /**
     * Debounce flag shared by the camera, gallery and creations tiles; a posted Runnable clears it
     * 1000 ms after an accepted tap.
     */
    private boolean isClicked = false;
    protected Uri outputFileUri = null;
    /**
     * Path returned by the camera picker's pickImage; saved under "picker_path" so a recreated
     * activity can reinitialize the picker.
     */
    private String outputPath;
    private int screenheight;
    private int screenwidth;
    private int testHeight = 0;
    private String tag;


    private static String[] PERMISSIONS_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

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
            case R.id.llFirstIner:
                this.IsImagePicked = false;
                // A tap is ignored while the flag is set: a tap at 0 ms is accepted, one at 500 ms
                // is dropped, and one at 1100 ms is accepted again.
                if (!this.isClicked) {
                    this.isClicked = true;
                    v.postDelayed(new Runnable() {
                        public void run() {
                            LaunchActivity.this.isClicked = false;
                        }
                    }, 1000);
                    cameraPicker();
                    return;
                }
                return;
            case R.id.llForth:
                loadGetMore();
                return;
            case R.id.llSecound:
                this.IsImagePicked = true;
                if (!this.isClicked) {
                    this.isClicked = true;
                    v.postDelayed(new Runnable() {
                        public void run() {
                            LaunchActivity.this.isClicked = false;
                        }
                    }, 1000);
                    // Without the permission the pick is deferred: the request is made, and
                    // because IsImagePicked is true, onRequestPermissionsResult calls pickImage
                    // after a grant.
                    if (Build.VERSION.SDK_INT < 23 || hasPermission(PERMISSIONS_STORAGE[0])) {
                        this.imagePicker.pickImage();
                    } else {
                        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_EXTERNAL_STORAGE);
                    }
                    return;
                }
                return;
            case R.id.llThrd:
                if (!this.isClicked) {
                    this.isClicked = true;
                    v.postDelayed(new Runnable() {
                        public void run() {
                            LaunchActivity.this.isClicked = false;
                        }
                    }, 1000);
                    // If the permission has to be requested, this tap ends there; the creations
                    // screen opens on a later tap.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_EXTERNAL_STORAGE);
                            return;
                        }
                    }
                    // Marker value matched in onInterstitialDismissed to open ViewActivity after
                    // the ad closes.
                    this.id = 101;
                    if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded()) {
                        loadViewActivity();
                        return;
                    } else {
                        this.interstitialAd.show();
                        return;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    private void cameraPicker() {
        // A new camera picker is built for each tap, with debug output, metadata and thumbnails
        // turned on and this activity as callback.
        this.cameraimagePicker = new CameraImagePicker(this);
        this.cameraimagePicker.setDebugglable(true);
        this.cameraimagePicker.setRequestId(200);
        this.cameraimagePicker.setImagePickerCallback(this);
        this.cameraimagePicker.shouldGenerateMetadata(true);
        this.cameraimagePicker.shouldGenerateThumbnails(true);
        this.outputPath = this.cameraimagePicker.pickImage();
    }

    /**
     * Routes a successful result to the picker that started it, by request code. When the activity
     * was recreated, the picker fields may be null, so they are rebuilt here before submit.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored and show no dialog.
        if (resultCode == RESULT_OK) {
            // The dialog stays up until onImagesChosen (via loadBlurActivity) or onError
            // dismisses it.
            showDialog();
            if (requestCode == 3111) {
                if (this.imagePicker == null) {
                    this.imagePicker = new ImagePicker(this);
                    this.imagePicker.setImagePickerCallback(this);
                }
                this.imagePicker.submit(data);
            } else if (requestCode == 4222) {
                if (this.cameraimagePicker == null) {
                    this.cameraimagePicker = new CameraImagePicker(this);
                    this.cameraimagePicker.setImagePickerCallback(this);
                    // The rebuilt camera picker gets the outputPath restored in
                    // onRestoreInstanceState, since this new instance never called pickImage
                    // itself.
                    this.cameraimagePicker.reinitialize(this.outputPath);
                }
                this.cameraimagePicker.submit(data);
            }
        }
    }

    private void loadViewActivity() {
        startActivity(new Intent(this, ViewActivity.class));
    }

    private void loadGetMore() {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
        startActivity(i);
    }

    private void actionView(String url) {
        try {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_screen);
        // Permission is asked for on entry as well, so most later tile taps can go straight ahead.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_EXTERNAL_STORAGE);
            }
        }
        loadFBAd();
        bindview();
        addListener();
        // Screen size must be read before displayNativeAd, which derives testHeight from
        // screenheight.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenheight = dm.heightPixels;
        this.screenwidth = dm.widthPixels;
        this.margin = (int) (this.screenwidth - this.screenwidth / 1.045f);
        this.margin = 0;
        // showDialog builds its ProgressDialog from this field, so it must be set before any pick
        // result arrives.
        this.context = this;
        displayNativeAd();
        requestNewInterstitial();
        // The gallery picker is created once here; gallery taps and the permission callback call
        // pickImage on this instance.
        this.imagePicker = new ImagePicker(this);
        this.imagePicker.setImagePickerCallback(this);
    }

    private void requestNewInterstitial() {
    }

    private void bindview() {
        this.cameraLayout = (LinearLayout) findViewById(R.id.llFirstIner);
        this.creationsLayout = (LinearLayout) findViewById(R.id.llThrd);
        this.getMoreLayout = (LinearLayout) findViewById(R.id.llForth);
        this.galleryLayout = (LinearLayout) findViewById(R.id.llSecound);
    }

    private void addListener() {
        this.cameraLayout.setOnClickListener(this);
        this.galleryLayout.setOnClickListener(this);
        this.creationsLayout.setOnClickListener(this);
        this.getMoreLayout.setOnClickListener(this);
        findViewById(R.id.imgGetMore).setOnClickListener(this);
        findViewById(R.id.imgApp1).setOnClickListener(this);
        findViewById(R.id.imgApp2).setOnClickListener(this);
        findViewById(R.id.imgApp3).setOnClickListener(this);
        findViewById(R.id.imgApp4).setOnClickListener(this);
    }

    /**
     * Scales by the system display density and truncates, e.g. 50 dp at density 2.75 gives 137.5,
     * stored as 137.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    void displayNativeAd() {
        int row2Height = dpToPx(50);
        // With screenheight 1920 and density 3: row2Height is 150, row1Height is 640 + 150 + 75 =
        // 865, and testHeight is 1920 - (865 + 15) = 1040.
        int row1Height = (this.screenheight / 3) + row2Height + (row2Height / 2);
        this.testHeight = this.screenheight - (row1Height + 15);
    }

    private void loadFBAd() {
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        AdView BannerView = new AdView(getApplicationContext(), getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adContainer.removeAllViews();
        adContainer.addView(BannerView);
        BannerView.loadAd();
        this.bannerView = BannerView;
        this.interstitialAd = new InterstitialAd(getApplicationContext(), getString(R.string.fb_interstitial));
        this.interstitialAd.loadAd();
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            // Continues the creations tap once the interstitial closes; any other id does nothing.
            public void onInterstitialDismissed(Ad ad) {
                switch (LaunchActivity.this.id) {
                    case 101:
                        LaunchActivity.this.loadViewActivity();
                        return;
                    default:
                        return;
                }
            }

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
        if (!isAboveLollipop() || ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > 22;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_EXTERNAL_STORAGE:
                // The gallery pick resumes only when the first permission was granted and the last
                // tile tapped was gallery; in every other case the result is ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && this.IsImagePicked) {
                    this.imagePicker.pickImage();
                    break;
                }
        }
    }

    private void showDialog() {
        this.dialog = new ProgressDialog(this.context);
        this.dialog.setTitle(getString(R.string.downloading_file));
        this.dialog.setMessage(getString(R.string.please_wait_));
        this.dialog.setCanceledOnTouchOutside(false);
        // Not cancelable by back or outside touches, so only dismissDialog closes it.
        this.dialog.setIndeterminate(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    private void dismissDialog() {
        // The try also covers a dialog that was never shown: this.dialog is then null, and the
        // NullPointerException is swallowed.
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }
    }

    public void onError(String s) {
        dismissDialog();
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    public void onImagesChosen(List<ChosenImage> list) {
        // Only the first chosen image is used; an empty list would throw IndexOutOfBoundsException
        // here.
        loadBlurActivity(list.get(0).getOriginalPath());
    }

    protected void onRestoreInstanceState(Bundle bundle) {
        // outputPath is restored before super so it is ready when a pending camera result reaches
        // onActivityResult.
        if (bundle != null && bundle.containsKey("picker_path")) {
            this.outputPath = bundle.getString("picker_path");
        }
        super.onRestoreInstanceState(bundle);
    }

    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("picker_path", this.outputPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * The path goes under the key read from the image string resource, and the progress dialog
     * closes only after BlurActivity has been started.
     */
    public void loadBlurActivity(String path) {
        Intent iv = new Intent(this, BlurActivity.class);
        iv.putExtra(getString(R.string.image), path);
        startActivity(iv);
        dismissDialog();
    }

    public void onBackPressed() {
        // Back from the home screen starts a new FirstActivity and finishes this one.
        startActivity(new Intent(this, FirstActivity.class));
        finish();
    }
}
