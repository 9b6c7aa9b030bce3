// Stand-in for the ad SDK (com.facebook.ads): there is no ad network here, so it serves no ad.
package com.facebook.ads;

/** Why an ad failed; the stand-in never reports one. */
public class AdError {
}
