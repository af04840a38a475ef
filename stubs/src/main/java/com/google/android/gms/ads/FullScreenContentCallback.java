// Stand-in for com.google.android.gms.ads.FullScreenContentCallback of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is dismissed by the user; ignored unless overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
        // ignored unless overridden
    }
}
