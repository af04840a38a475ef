/*
 * Builds and caches one Ad Manager banner view per list position, and maps a position to its ad
 * targeting through the static helpers. The first call to loadAdAtPosition for a position creates
 * the view, hidden, with a Teads listener and a load request; later calls for that position return
 * the cached view. Teads ratio updates resize the view's height and are stored per position, so
 * onConfigurationChanged can apply them again after the next layout. The lifecycle methods pause,
 * resume or destroy every cached view, and onRefresh also empties the cache so the next load
 * builds fresh views.
 */
package com.e_i.presse.helpers.dfpads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.utils.StringUtils;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdRatio;
import tv.teads.sdk.mediation.TeadsAdapterListener;
import tv.teads.sdk.mediation.TeadsHelper;

public class DfpAdLoaderHelper {

    /**
     * Cached views keyed by ad position; a key being present is what makes loadAdAtPosition skip
     * building a new view.
     */
    private final SparseArray<AdManagerAdView> requestedAds;
    /**
     * Teads listener per ad position, kept so onConfigurationChanged can call onRatioUpdated again
     * for that position.
     */
    private SparseArray<TeadsAdapterListener> teadsListeners;
    /**
     * Last ratio Teads reported for each ad position, applied again after a configuration change.
     */
    private SparseArray<AdRatio> teadsAdRatios;
    /**
     * Held weakly so the helper does not keep the Activity or Context alive; once it is collected,
     * loadAdAtPosition returns null.
     */
    private final WeakReference<Context> context;

    /**
     * Purpose : Create a DfpAdLoaderHelper and initialize the Teads Sdk
     *
     * @param activity Current Activity
     */
    public DfpAdLoaderHelper(Activity activity) {
        context = new WeakReference<>(activity);
        requestedAds = new SparseArray<>();
        teadsListeners = new SparseArray<>();
        teadsAdRatios = new SparseArray<>();

        // Teads is initialised every time a helper is built, through either constructor.
        TeadsHelper.initialize();
    }

    /**
     * Purpose : Create a DfpAdLoaderHelper and initialize the Teads Sdk
     *
     * @param context Current Context
     */
    public DfpAdLoaderHelper(Context context) {
        this.context = new WeakReference<>(context);
        requestedAds = new SparseArray<>();
        teadsListeners = new SparseArray<>();
        teadsAdRatios = new SparseArray<>();

        TeadsHelper.initialize();
    }

    public static AdTargeting getAdTargetingForPortal(DfpTargeting dfpTargeting, String portalForAds) {
        return AdHelper.getAdTargetingForPortal(dfpTargeting, portalForAds);
    }

    public static AdTargeting getAdTargetingForPositionInList(String pageType, int adPosition, DfpTargeting dfpTargeting) {
        // Returns null for an empty page type or a negative position, before any targeting is
        // looked up.
        if (StringUtils.isEmpty(pageType) || adPosition < 0) {
            return null;
        }

        switch (adPosition) {

            case 0:
                return AdHelper.getTargetingForFirstAdOfList(pageType, dfpTargeting);
            case 1:
                return AdHelper.getTargetingForSecondAdOfList(pageType, dfpTargeting);
            case 2:
                return AdHelper.getTargetingForThirdAdOfList(pageType, dfpTargeting);
            case 3:
                return AdHelper.getTargetingForFourthAdOfList(pageType, dfpTargeting);
            case 4:
                return AdHelper.getTargetingForFifthAdOfList(pageType, dfpTargeting);
            default:
                // Positions 5 and above pass a one-based ordinal: position 5 passes 6, and
                // position 9 passes 10.
                return AdHelper.getTargetingForSixthAdOfList(pageType, adPosition + 1, dfpTargeting);

        }
    }

    public static AdTargeting getAdTargetingForPositionInMainList(int adPosition, ListByBlockType currentListByBlockType, ScreenLayout screenLayout, DfpTargeting dfpTargeting) {
        if (adPosition < 0) {
            // Unlike the page-type variant, only a negative position is rejected here; the block
            // type and layout are passed on unchecked.
            return null;
        }

        switch (adPosition) {

            case 0:
                return AdHelper.getTargetingForFirstAdOfListByBlock(currentListByBlockType, screenLayout, dfpTargeting);
            case 1:
                return AdHelper.getTargetingForSecondAdOfListByBlock(currentListByBlockType, screenLayout, dfpTargeting);
            case 2:
                return AdHelper.getTargetingForThirdAdOfListByBlock(currentListByBlockType, screenLayout, dfpTargeting);
            case 3:
                return AdHelper.getTargetingForFourthAdOfListByBlock(currentListByBlockType, screenLayout, dfpTargeting);
            case 4:
                return AdHelper.getTargetingForFifthAdOfListByBlock(currentListByBlockType, screenLayout, dfpTargeting);
            default:
                // Same one-based shift as the page-type variant: position 6 passes 7.
                return AdHelper.getTargetingForSixthAdOfListByBlock(adPosition + 1, currentListByBlockType, screenLayout, dfpTargeting);

        }
    }

    /**
     * Purpose : Call DfpAdLoaderHelper at adPosition with an AdTargeting, return the AdManagerAdView
     *
     * @param adPosition  which needs to be loaded
     * @param adTargeting to load ads with the good parameters
     * @return AdManagerAdView
     */
    @MainThread
    public AdManagerAdView loadAdAtPosition(int adPosition, AdTargeting adTargeting, int defaultWidthInDp) {
        // The default listener makes the view visible once it loads, because the view is built
        // with visibility GONE.
        return loadAdAtPosition(adPosition, adTargeting, defaultWidthInDp, new AdListenerBase() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (adViewWeakReference != null && adViewWeakReference.get() != null) {
                    adViewWeakReference.get().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Purpose : Call DfpAdLoaderHelper at adPosition with an AdTargeting, return the AdManagerAdView.
     * The ad height is not resized on Teads ratio updates.
     *
     * @param adPosition  which needs to be loaded
     * @param adTargeting to load ads with the good parameters
     * @return AdManagerAdView
     */
    @MainThread
    public AdManagerAdView loadAdAtPositionHandleFullScreen(int adPosition, AdTargeting adTargeting, int defaultWidthInDp) {
        // Passes handleFullScreen as true, so Teads ratio updates are still stored but the view's
        // height is left unchanged.
        return loadAdAtPosition(adPosition, adTargeting, defaultWidthInDp, true, new AdListenerBase() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (adViewWeakReference != null && adViewWeakReference.get() != null) {
                    adViewWeakReference.get().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Purpose : Call DfpAdLoaderHelper at adPosition with an AdTargeting and a specific ListenerBase, return the AdManagerAdView.
     *
     * @param adPosition  which needs to be loaded
     * @param adTargeting to load ads with the good parameters
     * @param listener    AdListenerBase
     * @return AdManagerAdView
     */
    @MainThread
    public AdManagerAdView loadAdAtPosition(int adPosition, AdTargeting adTargeting, int defaultWidthInDp, AdListenerBase listener) {
        // The listener may be null; the view then stays GONE unless the Teads tracker-view
        // callback shows it.
        return loadAdAtPosition(adPosition, adTargeting, defaultWidthInDp, false, listener);
    }

    /**
     * Purpose : Call DfpAdLoaderHelper at adPosition with an AdTargeting, return the AdManagerAdView
     *
     * @param adPosition  which needs to be loaded
     * @param adTargeting to load ads with the good parameters
     * @param listener    AdListenerBase
     * @return AdManagerAdView
     */
    @MainThread
    private AdManagerAdView loadAdAtPosition(int adPosition, AdTargeting adTargeting, int defaultWidthInDp, boolean handleFullScreen, AdListenerBase listener) {
        // Null when the user has not authorised both Google ads and Smart, when the position is
        // negative, when the targeting is null or when the context has been collected.
        if (SessionData.getUserAuthorisation() == null || !SessionData.getUserAuthorisation().isGoogleAdsAuthorised() || !SessionData.getUserAuthorisation().isSmartAuthorised() || adPosition < 0 || adTargeting == null || context.get() == null) {
            return null;
        }

        // A view is built only once per position; later calls ignore the new targeting, width and
        // listener and return the cached view.
        if (requestedAds.indexOfKey(adPosition) < 0) {
            AdManagerAdView adView = new AdManagerAdView(context.get());
            adView.setAdUnitId(adTargeting.getAdUnit());
            // Ad sizes come from the targeting, with defaultWidthInDp passed on to
            // AdUtils.generateValidAdSizes.
            adView.setAdSizes(AdUtils.generateValidAdSizes(adTargeting.getAdSizes(), defaultWidthInDp));

            TeadsAdapterListener teadsAdapterListener = new TeadsAdapterListener() {

                @Override
                public void adOpportunityTrackerView(@NonNull AdOpportunityTrackerView adOpportunityTrackerView) {
                    // A Teads opportunity tracker view also shows the banner, even if no listener
                    // was given.
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onRatioUpdated(@NonNull AdRatio ratio) {
                    // The ratio is stored before the handleFullScreen check, so it is saved for
                    // every view and used again in onConfigurationChanged.
                    teadsAdRatios.put(adPosition, ratio);

                    if (!handleFullScreen) {
                        ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                        // Height comes from the ratio and the current measured width, so a wider
                        // view on the same ratio gets a taller height.
                        layoutParams.height = ratio.calculateHeight(adView.getMeasuredWidth());
                        adView.setLayoutParams(layoutParams);
                    }
                }
            };

            teadsListeners.put(adPosition, teadsAdapterListener);
            // The placement id Teads returns for this listener goes into the ad request, linking
            // the request to this listener.
            int teadsPlacementId = TeadsHelper.attachListener(teadsAdapterListener);

            AdManagerAdRequest adRequest = AdUtils.getAdRequest(context.get(), adTargeting, teadsPlacementId);
            // Kept hidden until a load callback or the Teads tracker makes it visible.
            adView.setVisibility(View.GONE);

            if (listener != null) {
                // The listener gets a weak reference to the view so its onAdLoaded can show it
                // without holding the view alive.
                listener.adViewWeakReference = new WeakReference<>(adView);
                adView.setAdListener(listener);
            }

            adView.loadAd(adRequest);

            // Cached after the request is sent, so a repeated call during loading returns this
            // same view rather than loading again.
            requestedAds.put(adPosition, adView);
        }

        return requestedAds.get(adPosition);
    }

    /**
     * Purpose : call when user applies a configurationChanged
     *
     * @param newConfig NonNullConfiguration
     */
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resize AdView according to their Ratio
        for (int i = 0; i < requestedAds.size(); i++) {

            // Each key is the ad position used by loadAdAtPosition, which also keys both Teads
            // arrays.
            int key = requestedAds.keyAt(i);
            AdManagerAdView adView = requestedAds.get(key);

            // Waits for the next layout pass so the measured width reflects the new configuration
            // before the height is recomputed.
            adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Re-apply the last known Teads ratio once the new layout is done
                    if (teadsAdRatios.get(key) != null && teadsListeners.get(key) != null) {
                        // Runs only when Teads has reported a ratio for this position; the
                        // listener then recomputes the height, or only stores the ratio in
                        // full-screen mode.
                        teadsListeners.get(key).onRatioUpdated(teadsAdRatios.get(key));
                    }

                    // Removed after the first layout pass so the ratio is applied once per
                    // configuration change.
                    adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @MainThread
    public void onDestroy() {
        AdManagerAdView adView;
        for (int i = 0; i < requestedAds.size(); i++) {

            adView = requestedAds.get(requestedAds.keyAt(i));
            if (adView != null) {
                // Detached from its parent before it is destroyed.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                adView.removeAllViews();
                adView.destroy();
            }
        }
    }

    @MainThread
    public void onPause() {
        for (int i = 0; i < requestedAds.size(); i++) {

            // Pauses every cached view in key order.
            requestedAds.get(requestedAds.keyAt(i)).pause();
        }
    }

    @MainThread
    public void onRefresh() {
        // Destroys every cached view before the cache is emptied.
        onDestroy();
        // Without clearing, loadAdAtPosition would keep returning the destroyed views instead of
        // building new ones.
        requestedAds.clear();
    }

    @MainThread
    public void onResume() {
        for (int i = 0; i < requestedAds.size(); i++) {

            // Resumes every cached view after onPause.
            requestedAds.get(requestedAds.keyAt(i)).resume();
        }
    }

}
