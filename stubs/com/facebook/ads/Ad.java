// Stand-in for the ad SDK (com.facebook.ads): there is no ad network here, so it serves no ad.
package com.facebook.ads;

/** An ad, as handed to the listener callbacks. */
public interface Ad {
}
