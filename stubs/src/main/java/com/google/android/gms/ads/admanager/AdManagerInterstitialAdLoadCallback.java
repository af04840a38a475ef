// Stand-in for com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads.admanager;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

/**
 * Told how an interstitial request ends. A subclass overrides what it handles; the other outcome
 * is ignored.
 */
public abstract class AdManagerInterstitialAdLoadCallback {

    public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
        // ignored unless overridden
    }

    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // ignored unless overridden
    }
}
