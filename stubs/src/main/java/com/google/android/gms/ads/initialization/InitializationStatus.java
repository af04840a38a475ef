// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads.initialization;

/**
 * The outcome of MobileAds.initialize.
 */
public class InitializationStatus {

    private final boolean ready;

    public InitializationStatus(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }
}
