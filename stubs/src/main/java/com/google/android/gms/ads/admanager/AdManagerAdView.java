// Stand-in for com.google.android.gms.ads.admanager.AdManagerAdView of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * A banner slot. There is no ad server here: a request is answered, on the main thread, with a
 * plain "Publicité" placeholder of the first fixed size of the slot (the 1x1 and fluid sizes are
 * not drawn), or with no fill when the slot has no such size. Paused, a slot delivers its answer
 * on resume; destroyed, it delivers nothing.
 */
public class AdManagerAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize[] adSizes = new AdSize[0];
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused;
    private boolean destroyed;
    private Runnable pendingAnswer;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes != null ? adSizes : new AdSize[0];
    }

    /**
     * The size of the ad shown, null until one has loaded.
     */
    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        AdSize size = null;
        for (AdSize candidate : adSizes) {
            if (candidate != null && !candidate.isFluid() && candidate.getWidth() > 1 && candidate.getHeight() > 1) {
                size = candidate;
                break;
            }
        }
        final AdSize answer = size;
        pendingAnswer = () -> deliver(answer);
        if (!paused) {
            mainHandler.post(this::deliverPending);
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        mainHandler.post(this::deliverPending);
    }

    public void destroy() {
        destroyed = true;
        pendingAnswer = null;
        adListener = null;
        removeAllViews();
    }

    private void deliverPending() {
        Runnable answer = pendingAnswer;
        if (answer != null && !paused && !destroyed) {
            pendingAnswer = null;
            answer.run();
        }
    }

    private void deliver(AdSize size) {
        if (size == null) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "Aucune publicité pour " + adUnitId));
            }
            return;
        }
        adSize = size;
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Publicité");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder, new LayoutParams(toPixels(size.getWidth()), toPixels(size.getHeight()), Gravity.CENTER));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    private int toPixels(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }
}
