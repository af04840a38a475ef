// Stand-in for com.google.android.gms.ads.admanager.AdManagerInterstitialAd of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A full-screen ad. There is no ad server here: a request is answered, on the main thread, with a
 * placeholder ad, which show() displays as a plain "Publicité" dialog the user closes.
 */
public class AdManagerInterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private AdManagerInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdManagerAdRequest request,
                            @NonNull AdManagerInterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new AdManagerInterstitialAd(adUnitId)));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Read when the ad is dismissed, so it may be set after show().
     */
    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    public void show(@NonNull Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Publicité")
                .setMessage("Espace publicitaire")
                .setPositiveButton("Fermer", null)
                .setOnDismissListener(dialog -> {
                    if (fullScreenContentCallback != null) {
                        fullScreenContentCallback.onAdDismissedFullScreenContent();
                    }
                })
                .show();
    }
}
