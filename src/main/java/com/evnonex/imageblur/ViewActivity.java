/*
 * Shows the saved creations as a grid of image file paths from AppUtils.FOLDER_NAME. When the list
 * is empty, it shows the llNocreation layout and a toast. A tap records the position and opens
 * SaveActivity with that index and the whole path list. When an interstitial has loaded, the ad is
 * shown first and its dismiss callback opens SaveActivity. Any return from SaveActivity rebuilds
 * the list, so the grid matches the folder's current contents.
 */
package com.evnonex.imageblur;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltalin.blurphotobackgroundeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.evnonex.imageblur.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ViewActivity extends Activity implements AdapterView.OnItemClickListener {
    HorizontalImageAdapter adapter;
    ArrayList<String> arrPath;
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    GridView lView;
    LinearLayout llNocreation;
    /**
     * Position of the last tapped item, stored before the interstitial shows so the dismiss
     * callback opens the right image.
     */
    private int pos;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity);
        // Views are bound before init, which sets the adapter on lView and may show llNocreation.
        bindView();
        init();
        addListener();
        loadFBAd();
    }

    private void bindView() {
        this.lView = (GridView) findViewById(R.id.gvHorizontalList);
        this.llNocreation = (LinearLayout) findViewById(R.id.llNocreation);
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

            public void onInterstitialDismissed(Ad ad) {
                // Every dismissal opens SaveActivity for the last tapped position.
                ViewActivity.this.loadViewFullImage();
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

    private void init() {
        this.arrPath = getArtworks();
        this.adapter = new HorizontalImageAdapter(getApplicationContext(), this.arrPath);
        this.lView.setAdapter(this.adapter);
        // Only the empty case changes llNocreation's visibility here.
        if (this.adapter.getCount() <= 0) {
            this.llNocreation.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), R.string.there_are_no_saved_pictures, Toast.LENGTH_SHORT).show();
        }
    }

    private void addListener() {
        this.lView.setOnItemClickListener(this);
    }

    public void clickPerformance(View v) {
        // Button handler that shares the back navigation.
        onBackPressed();
    }

    public void onBackPressed() {
        Intent intent = new Intent(this, LaunchActivity.class);
        // An existing LaunchActivity is brought forward and screens above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.pos = position;
        if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded()) {
            loadViewFullImage();
        } else {
            this.interstitialAd.show();
        }
    }

    private void loadViewFullImage() {
        Intent i = new Intent(this, SaveActivity.class);
        // The index is sent together with the full path list, so it refers to the same ordering
        // the grid shows.
        i.putExtra(getString(R.string.pos), this.pos);
        i.putStringArrayListExtra(getString(R.string.filearray), this.arrPath);
        // onActivityResult ignores both request code and result, and rebuilds the grid on any
        // return.
        startActivityForResult(i, 101);
    }

    /**
     * Collects absolute paths in AppUtils.FOLDER_NAME ending with the _jpg or _png strings. Other
     * files are skipped, and a folder that is missing or cannot be listed gives an empty list.
     */
    public ArrayList<String> getArtworks() {
        ArrayList<String> out = new ArrayList<>();
        File saveDir = new File(AppUtils.FOLDER_NAME);
        File[] files = saveDir.listFiles();
        if (files != null) {
            for (File f : files) {
                // The suffixes come from string resources and are compared against the full
                // absolute path, so the match is case-sensitive.
                if (f.getAbsolutePath().endsWith(getString(R.string._jpg)) || f.getAbsolutePath().endsWith(getString(R.string._png))) {
                    out.add(f.getAbsolutePath());
                }
            }
        }
        // listFiles gives no guaranteed order, so the reversed list follows whatever order the
        // file system returned.
        Collections.reverse(out);
        return out;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reading the folder keeps the grid in step with files added or removed while
        // SaveActivity was open.
        init();
    }
}
