// Stand-in for the ad SDK (com.facebook.ads): there is no ad network here, so it serves no ad.
package com.facebook.ads;

/** Banner sizes. */
public enum AdSize {
    BANNER_HEIGHT_50
}
