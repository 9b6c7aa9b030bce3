// Stand-in for the ad SDK (com.facebook.ads): there is no ad network here, so it serves no ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner view that stays empty. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
