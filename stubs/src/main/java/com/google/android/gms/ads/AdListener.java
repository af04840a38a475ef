// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads;

/**
 * Told how a banner request ends: loaded, or failed with its error. A subclass overrides what it
 * handles; the other outcome is ignored.
 */
public abstract class AdListener {

    public void onAdLoaded() {
        // ignored unless overridden
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // ignored unless overridden
    }
}
