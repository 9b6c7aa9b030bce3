// Stand-in for the ad SDK (com.facebook.ads): there is no ad network here, so it serves no ad.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad that never loads, so callers go straight on. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
    }
}
