/*
 * Builds the ad-request targeting (ad unit, position name, allowed sizes, key-value bundle and
 * page URL) for each ad slot of content pages, lists, block-based lists, the portal, event details
 * and interstitials. It also loads interstitial ads. Every builder starts from a common bundle of
 * shared keys, adds page-specific keys, then the slot's "p" (position) and "r" (rank). Any
 * DfpTargeting map is merged in last. Static state is shared by all callers: setUserConsent must
 * pass true before loadInterstitialAd does anything, and numberOfPage lets only every other
 * loadInterstitialAd call request an ad.
 */
package com.e_i.presse.helpers.dfpads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout;
import com.e_i.presse.businessmodel.pso.PsoDetail;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.ei.utils.Log;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;

/**
 * utility class responsible for all things 'ads'
 */
public class AdHelper {

    /**
     * Evaluated once when the class loads, so ApplicationData must already return the website base
     * URL by then; the launch interstitial passes it as its URL string.
     */
    private static final String LAUNCH_URL = ApplicationData.getWebsiteBaseUrl() + "/";
    private static final String LAUNCH_SECTION = "home";
    private static final String LAUNCH_KEYWORD = "dfp-home";

    private static final String MY_NEWS_KEYWORD = "mes-actus";

    private static final String SEPARATOR = ",";

    /**
     * Not read anywhere in this class; the every-other-page rule in loadInterstitialAd is
     * hard-coded as numberOfPage % 2.
     */
    private static final int INTERSTITIAL_CAPPING = 2;
    /**
     * Becomes true only in the SDK's asynchronous completion callback, so setUserConsent calls
     * made before that callback fires will call MobileAds.initialize again.
     */
    private static boolean wasInitialized = false;
    /**
     * Last value passed to setUserConsent; while false, loadInterstitialAd never requests an ad.
     */
    private static boolean hasConsent = false;
    /**
     * Counts every loadInterstitialAd call, including skipped ones; only calls made while it is
     * even (0, 2, 4…) try to load an ad.
     */
    private static int numberOfPage = 0;

    /**
     * Sizes offered for most list and content slots, and the list that getClosestHeight and
     * getClosestWidth search when p1 is false.
     */
    @SuppressLint("VisibleForTests")
    private static final AdSize[] DEFAULT_AD_SIZES = new AdSize[] {
        new AdSize(300, 250),
        new AdSize(300, 600),
        new AdSize(320, 480),
        new AdSize(336, 280),
        new AdSize(640, 480),
        new AdSize(1, 1),
        AdSize.FLUID
    };

    /**
     * Sizes offered for "p1" slots (first ad of content, list or event detail, and portal blocks
     * whose "p" is "p1"), and the list searched when p1 is true.
     */
    @SuppressLint("VisibleForTests")
    private static final AdSize[] P1_AD_SIZES = new AdSize[] {
            new AdSize(300, 50),
            new AdSize(300, 100),
            new AdSize(300, 250),
            new AdSize(320, 50),
            new AdSize(320, 100),
            new AdSize(728, 90),
            new AdSize(1, 1),
            AdSize.FLUID
    };

    /**
     * Sizes offered only by the gallery ("g1") slot.
     */
    @SuppressLint("VisibleForTests")
    private static final AdSize[] G1_AD_SIZES = new AdSize[] {
            new AdSize(300, 250),
            new AdSize(320, 480),
            new AdSize(336, 280),
            new AdSize(400, 300),
            new AdSize(1, 1),
            AdSize.FLUID
    };

    /**
     * if any targeting, add its values to bundle and return it
     * Mutable
     */
    private static Bundle addTargetingToBundle(DfpTargeting targeting, Bundle bundle)
    {
        // With null targeting, a null map or an empty map, the bundle is returned unchanged; the
        // caller's bundle instance is always the one returned.
        if (targeting != null) {
            HashMap<String, String> map = targeting.getTargeting();
            if (map != null && !map.isEmpty()) {
                // add targeting
                for(String k: map.keySet())
                {
                    // putString replaces existing keys, so values from the targeting map override
                    // any key the caller already set, including "p" and "r"; for example, a map
                    // {"p":"p2"} over a bundle with p=p1 yields p=p2.
                    bundle.putString(k, map.get(k));

                }
            }
        }
        return bundle;
    }

    private static AdTargeting createAdTargeting(DfpTargeting dfpTargeting, String relativeUrl, AdSize[] adSizes, Bundle bundle, String urlKeywordOfBlock, String position, Uri url) {

        // The ad unit is the targeting's own unit when it is non-empty, otherwise it is derived
        // from relativeUrl; the bundle is merged with the targeting map before the AdTargeting is
        // built.
        return new AdTargeting(getAdUnit(dfpTargeting, relativeUrl), position, adSizes, addTargetingToBundle(dfpTargeting, bundle), urlKeywordOfBlock, url);
    }

    private static AdTargeting createAdTargeting(String adInformationsAdUnit, AdSize[] adInformationsAdSizes, Bundle bundle, String urlKeywordOfBlock, String position, Uri url) {

        // Unlike the other overload, nothing is looked up or merged here: the ad unit, sizes and
        // bundle are used exactly as given.
        return new AdTargeting(adInformationsAdUnit, position, adInformationsAdSizes, bundle,urlKeywordOfBlock, url);
    }

    private static AdTargeting createAdTargetingForListByBlock(ListByBlockType type, AdSize[] adSizes, Bundle bundle, ScreenLayout screenLayout, DfpTargeting dfpTargeting, String position) {
    	// A non-empty ad unit on the supplied targeting takes priority over the unit chosen by
    	// list type.
    	String adUnit = "";
    	if (dfpTargeting != null &&
                !StringUtils.isEmpty(dfpTargeting.getAdUnit())) {
    		adUnit = dfpTargeting.getAdUnit();
    	} else {
    		adUnit = getAdUnitForListByBlock(type, screenLayout);
    	}
        // The targeting map is merged after the callers have set "p" and "r", so its entries win
        // on shared keys.
        Bundle b = addTargetingToBundle(dfpTargeting, bundle);
        // front page or themed screen: use the url of the layout
        Uri url = Uri.parse(ApplicationData.getWebsiteBaseUrl());
        // Compares exact classes, so a subclass of FrontPageLayout or ThemedScreenLayout gets only
        // the base URL; in the matching cases the layout's own URL is appended to the base URL.
        if (screenLayout.getClass() == FrontPageLayout.class) {
            url = Uri.parse(ApplicationData.getWebsiteBaseUrl() + ((FrontPageLayout)screenLayout).getUrl());
        } else if (screenLayout.getClass() == ThemedScreenLayout.class){
            url = Uri.parse(ApplicationData.getWebsiteBaseUrl() + ((ThemedScreenLayout)screenLayout).getUrl());
        }
        // Block-based lists pass an empty string as the block keyword URL.
        return new AdTargeting(adUnit, position, adSizes, b, "", url);
    }

    /**
     * create ad targeting for portal
     * @param dfpTargeting
     */
    public static AdTargeting getAdTargetingForPortal(DfpTargeting dfpTargeting, String urlKeywordOfBlock)
    {
        // dfpTargeting and its map must be non-null; the "p" value picks both the sizes and
        // whether any targeting is built.
        String position = dfpTargeting.getTargeting().get("p");
        if (position == null) {
            // Without a "p" key no slot can be placed, so the portal block gets no ad.
            return null;
        }
        // This constructor takes no position string; sizes are P1_AD_SIZES only for "p1", and the
        // page URL is the full content URL built from the block keyword URL.
        return new AdTargeting(dfpTargeting.getAdUnit(), (position.equals("p1") ? P1_AD_SIZES : DEFAULT_AD_SIZES), addTargetingToBundle(dfpTargeting, getCommonBundle()), urlKeywordOfBlock, Uri.parse(AdUtils.getContentUrlFromRelativeUrl(urlKeywordOfBlock)));
    }

    /**
     * get the ad unit associated with layout
     * @param keyword
     * @return the ad unit
     */
    private static String getAdUnit(DfpTargeting pTargeting, String keyword)
    {
        // A non-empty ad unit on the targeting takes priority; an empty one is treated the same as
        // no targeting.
        if (pTargeting !=  null &&
                !StringUtils.isEmpty(pTargeting.getAdUnit())) {
            // handle case when we have a separate dfp targeting
            return pTargeting.getAdUnit();
        }
        // else construct it
        return AdUtils.getAdUnit(keyword);
    }

    private static String getAdUnitForListByBlock(ListByBlockType type, ScreenLayout screenLayout) {
        // The main list and "my news" have fixed units; other types depend on the layout's blocks.
        switch (type) {
        case MAIN_LIST:
            return AdUtils.getMainAdUnit();
        case MY_NEWS:
            return AdUtils.getMyNewsAdUnit();
        default:
            // if alone keyword, get the corresponding unit
            return (screenLayout != null
                            && screenLayout.getBlocks().size() > 0
                                && screenLayout.getBlocks().get(0) instanceof KeywordBlockLayout ?
                                        AdUtils.getAdUnit((((KeywordBlockLayout)(screenLayout.getBlocks().get(0))).getRelativeUrl()))
                                    :
                                        "" );
        }
    }

    /**
     * for given height return the closest one existing in our list
     * @param height
     * @return the closest height, never less than the given one
     */
    @SuppressLint("VisibleForTests")
    public static int getClosestHeight(int height, boolean p1)
    {
        // Only sizes within 99 of the input are candidates; because the comparison is strict, the
        // first size in the array wins a tie.
        int distance = 100;
        int bestHeight = height;
        // Example with p1 false and height 270: 250 is 20 away, then 280 is 10 away and is kept,
        // so the method returns 280. With height 260, 250 (10 away) beats 280 (20 away, not
        // strictly less), and the max below returns 260.
        for(AdSize o: (p1 ? P1_AD_SIZES : DEFAULT_AD_SIZES))
        {
            int diff = Math.abs(o.getHeight() - height);
            if (diff < distance)
            {
                bestHeight = o.getHeight();
                distance = diff;
            }
        }
        // Taking the max means the result is never below the input; when no size is within range,
        // the input is returned unchanged.
        return Math.max(bestHeight, height);
    }

    /**
     * for given width return the closest one existing in our list
     * @param width
     * @return the closest width, never less than the given one
     */
    @SuppressLint("VisibleForTests")
    public static int getClosestWidth(int width, boolean p1)
    {
        // Same search as getClosestHeight but on widths: only sizes within 99 count, and the first
        // one wins on a tie.
        int distance = 100;
        int bestWidth = width;
        // Example with p1 true and width 310: 300 is 10 away and is kept, 320 is also 10 away but
        // not strictly closer, so the max below returns 310.
        for(AdSize o: (p1 ? P1_AD_SIZES : DEFAULT_AD_SIZES))
        {
            int diff = Math.abs(o.getWidth() - width);
            if (diff < distance)
            {
                bestWidth = o.getWidth();
                distance = diff;
            }
        }
        return Math.max(bestWidth, width);
    }

    /**
     * bundle that is the same for all situations
     */
    private static Bundle getCommonBundle()
    {
        Bundle bundle = new Bundle();
        // Every bundle built in this class starts with these two keys, before any page-specific
        // keys are added.
        bundle.putString("vm", "ma");
        bundle.putString("appver", ApplicationData.getApplicationVersion());
        return bundle;
    }

    /**
     * bundle that is the same for a content
     * @param content
     */
    private static Bundle getCommonBundleForContent(ContentBase content)
    {
        Bundle bundle = getCommonBundle();
        // The keyword, section and content type are all derived from the content by AdUtils; "cp"
        // marks the detail component.
        bundle.putString("k", AdUtils.getKeywordFromContent(content));
        bundle.putString("s", AdUtils.getSectionFromContent(content));
        bundle.putString("ct", AdUtils.getContentTypeFromContent(content));
        bundle.putString("cp", "contentdetailcomponent");
        return bundle;
    }

    /**
     * bundle that is the same for a list
     * @param relativeUrl
     */
    private static Bundle getCommonBundleForList(String relativeUrl)
    {
        Bundle bundle = getCommonBundle();
        // The keyword and section are derived from the list's relative URL.
        bundle.putString("k", AdUtils.getKeywordFromRelativeUrl(relativeUrl));
        bundle.putString("s", AdUtils.getSectionFromRelativeUrl(relativeUrl));
        bundle.putString("cp", "contentlistcomponent");
        return bundle;
    }

    private static Bundle getCommonBundleForListByBlock(ScreenLayout screen, ListByBlockType type) {
        Bundle bundle = getCommonBundle();
        // Only MAIN_LIST and MY_NEWS set "k" and "s"; other types send neither unless the
        // targeting map merged later provides them.
        switch (type) {
            case MAIN_LIST:
                bundle.putString("k", LAUNCH_KEYWORD);
                bundle.putString("s", LAUNCH_SECTION);
                break;
            case MY_NEWS:
                // The fixed "mes-actus" keyword is joined by a comma to the first keyword block's
                // keyword and section; for example, with a block keyword "sport", k becomes
                // "mes-actus,sport".
                bundle.putString("k", MY_NEWS_KEYWORD + SEPARATOR + AdUtils.getKeywordFromKeywordUrlOfBlock(screen));
                bundle.putString("s", MY_NEWS_KEYWORD + SEPARATOR + AdUtils.getSectionFromKeywordUrlOfBlock(screen));
                break;
            default:
                break;
        }
        bundle.putString("cp", "contentlistcomponent");
        return bundle;
    }

    /**
     * create ad targeting for gallery of content
     * @param content
     */
    public static AdTargeting getTargetingForAdOfGalleryOfContent(ContentBase content)
    {
        Bundle bundle = getCommonBundleForContent(content);
        bundle.putString("p", "g1");
        // content.getMainKeyword() must be non-null; its relative URL is used only to derive the
        // ad unit when the content's targeting has none.
        String urlKeywordOfBlock = content.getMainKeyword().getRelativeUrl();
        // The keyword's relative URL goes into the relativeUrl slot (ad unit lookup), while the
        // content URL goes into the block-keyword slot and, parsed, into the page URL.
        return createAdTargeting(content.getDfpTargeting(), urlKeywordOfBlock, G1_AD_SIZES, bundle, content.getUrl(), "g1", Uri.parse(content.getUrl()));
    }

    /**
     * create ad targeting for pso detail
     * @param detail
     */
    public static AdTargeting getTargetingForAdOfPsoDetail(PsoDetail detail)
    {
        Bundle bundle = getCommonBundle();
        bundle.putString("p", "p1");
        bundle.putString("r", "1");
        // With an empty relativeUrl, the ad unit comes from the detail's targeting when it is
        // non-empty, otherwise from AdUtils.getAdUnit(""); the event URL is passed raw as the
        // block string and expanded to a full URL for the page URL.
        return createAdTargeting(detail.getDfpTargeting(), "", P1_AD_SIZES, bundle, detail.getEvent().getUrl(), "p1", Uri.parse(AdUtils.getContentUrlFromRelativeUrl(detail.getEvent().getUrl())));
    }

    /**
     * create ad targeting for content without position nor ad sizes
     * @param content
     */
    public static AdTargeting getTargetingForContent(ContentBase content)
    {
        Bundle bundle = getCommonBundleForContent(content);
        String urlKeywordOfBlock = content.getMainKeyword().getRelativeUrl();
        // No position and no sizes are set, so this targeting carries only the ad unit, keywords
        // and page URL of the content.
        return createAdTargeting(content.getDfpTargeting(), urlKeywordOfBlock, new AdSize[0], bundle, content.getUrl(), "", Uri.parse(content.getUrl()));
    }

    /**
     * create ad targeting for fifth ad of list
     * @param relativeUrl
     */
    public static AdTargeting getTargetingForFifthAdOfList(String relativeUrl, DfpTargeting dfpTarg)
    {
        Bundle bundle = getCommonBundleForList(relativeUrl);
        bundle.putString("p", "p3bis");
        bundle.putString("r", "5");
        // The full content URL built from relativeUrl is used both as the block string and,
        // parsed, as the page URL.
        return createAdTargeting(dfpTarg, relativeUrl, DEFAULT_AD_SIZES, bundle, AdUtils.getContentUrlFromRelativeUrl(relativeUrl), "p3bis", Uri.parse(AdUtils.getContentUrlFromRelativeUrl(relativeUrl)));
    }

    public static AdTargeting getTargetingForFifthAdOfListByBlock(ListByBlockType type, ScreenLayout screen, DfpTargeting dfpTarg) {
        Bundle bundle = getCommonBundleForListByBlock(screen, type);
        bundle.putString("p", "p3bis");
        bundle.putString("r", "5");
        // The ad unit and page URL are resolved from the list type and screen layout rather than
        // from a relative URL.
        return createAdTargetingForListByBlock(type, DEFAULT_AD_SIZES, bundle, screen, dfpTarg, "p3bis");
    }

    /**
     * create ad targeting for first ad of content
     * @param content
     */
    public static AdTargeting getTargetingForFirstAdOfContent(ContentBase content)
    {
        Bundle bundle = getCommonBundleForContent(content);
        bundle.putString("p", "p1");
        String urlKeywordOfBlock = content.getMainKeyword().getRelativeUrl();
        // Same inputs as the gallery slot, but with the first-position sizes and "p1"; unlike list
        // slots, content slots send no "r" key here.
        return createAdTargeting(content.getDfpTargeting(), urlKeywordOfBlock, P1_AD_SIZES, bundle, content.getUrl(), "p1", Uri.parse(content.getUrl()));
    }

    /**
     * create ad targeting for first ad of list
     * @param relativeUrl
     */
    public static AdTargeting getTargetingForFirstAdOfList(String relativeUrl, DfpTargeting dfpTarg)
    {
        Bundle bundle = getCommonBundleForList(relativeUrl);
        bundle.putString("p", "p1");
        bundle.putString("r", "1");
        return createAdTargeting(dfpTarg, relativeUrl, P1_AD_SIZES, bundle, AdUtils.getContentUrlFromRelativeUrl(relativeUrl), "p1", Uri.parse(AdUtils.getContentUrlFromRelativeUrl(relativeUrl)));
    }

    public static AdTargeting getTargetingForFirstAdOfListByBlock(ListByBlockType type, ScreenLayout screen, DfpTargeting dfpTarg) {
        Bundle bundle = getCommonBundleForListByBlock(screen, type);
        bundle.putString("p", "p1");
        bundle.putString("r", "1");
        return createAdTargetingForListByBlock(type, P1_AD_SIZES, bundle, screen, dfpTarg, "p1");
    }

    /**
     * create ad targeting for fourth ad of list
     * @param relativeUrl
     */
    public static AdTargeting getTargetingForFourthAdOfList(String relativeUrl, DfpTargeting dfpTarg)
    {
        Bundle bundle = getCommonBundleForList(relativeUrl);
        bundle.putString("p", "p4");
        bundle.putString("r", "4");
        return createAdTargeting(dfpTarg, relativeUrl, DEFAULT_AD_SIZES, bundle, AdUtils.getContentUrlFromRelativeUrl(relativeUrl), "p4", Uri.parse(AdUtils.getContentUrlFromRelativeUrl(relativeUrl)));
    }

    public static AdTargeting getTargetingForFourthAdOfListByBlock(ListByBlockType type, ScreenLayout screen, DfpTargeting dfpTarg) {
        Bundle bundle = getCommonBundleForListByBlock(screen, type);
        bundle.putString("p", "p4");
        bundle.putString("r", "4");
        return createAdTargetingForListByBlock(type, DEFAULT_AD_SIZES, bundle, screen, dfpTarg, "p4");
    }

    /**
     * create ad targeting for interstitial ad of content
     * @param content
     */
    public static AdTargeting getTargetingForInterstitialAdOfContent(ContentBase content)
    {
        Bundle bundle = getCommonBundleForContent(content);
        bundle.putString("p", "p0");
        bundle.putString("r", "0");
        String urlKeywordOfBlock = content.getMainKeyword().getRelativeUrl();
        // Interstitials get no sizes and a null page URL.
        return createAdTargeting(content.getDfpTargeting(), urlKeywordOfBlock, new AdSize[0], bundle, content.getUrl(), "p0", null);
    }

    /**
     * create ad targeting for interstitial ad of launch
     */
    public static AdTargeting getTargetingForInterstitialAdOfLaunch()
    {
        Bundle bundle = getCommonBundle();
        bundle.putString("p", "p0");
        bundle.putString("r", "0");
        bundle.putString("k", LAUNCH_KEYWORD);
        bundle.putString("s", LAUNCH_SECTION);

        // Always uses the main ad unit, with the fixed launch keyword and section, and no
        // DfpTargeting is merged.
        return new AdTargeting(AdUtils.getMainAdUnit(), "p0", new AdSize[0], bundle, LAUNCH_URL, null);
    }

    /**
     * create ad targeting for interstitial ad of list
     * @param relativeUrl
     */
    public static AdTargeting getTargetingForInterstitialAdOfList(String relativeUrl)
    {
        Bundle bundle = getCommonBundleForList(relativeUrl);
        bundle.putString("p", "p0");
        bundle.putString("r", "0");
        // The ad unit is always derived from relativeUrl, since no DfpTargeting is accepted here.
        return new AdTargeting(AdUtils.getAdUnit(relativeUrl), "p0", new AdSize[0], bundle, AdUtils.getContentUrlFromRelativeUrl(relativeUrl), null);
    }

    public static AdTargeting getTargetingForInterstitialAdOfListByBlock(ListByBlockType type, ScreenLayout screen) {
        Bundle bundle = getCommonBundleForListByBlock(screen, type);
        bundle.putString("p", "p0");
        bundle.putString("r", "0");
        // A null targeting means the ad unit always comes from the list type and nothing is merged
        // into the bundle.
        return createAdTargetingForListByBlock(type, new AdSize[0], bundle, screen, null, "p0");
    }

    /**
     * create ad targeting for second ad of list
     * @param relativeUrl
     */
    public static AdTargeting getTargetingForSecondAdOfList(String relativeUrl, DfpTargeting dfpTarg)
    {
        Bundle bundle = getCommonBundleForList(relativeUrl);
        bundle.putString("p", "p2");
        bundle.putString("r", "2");
        return createAdTargeting(dfpTarg, relativeUrl, DEFAULT_AD_SIZES, bundle, AdUtils.getContentUrlFromRelativeUrl(relativeUrl), "p2", Uri.parse(AdUtils.getContentUrlFromRelativeUrl(relativeUrl)));
    }

    public static AdTargeting getTargetingForSecondAdOfListByBlock(ListByBlockType type, ScreenLayout screen, DfpTargeting dfpTarg) {
        Bundle bundle = getCommonBundleForListByBlock(screen, type);
        bundle.putString("p", "p2");
        bundle.putString("r", "2");
        return createAdTargetingForListByBlock(type, DEFAULT_AD_SIZES, bundle, screen, dfpTarg, "p2");
    }

    /**
     * create ad targeting for sixth ad of list
     * @param relativeUrl
     */
    public static AdTargeting getTargetingForSixthAdOfList(String relativeUrl, int rank, DfpTargeting dfpTarg)
    {
        Bundle bundle = getCommonBundleForList(relativeUrl);
        bundle.putString("p", "p5");
        // Ranks below 6 are raised to 6, so the fifth position never reports a rank lower than the
        // slots before it; for example, rank 3 sends "6" and rank 9 sends "9".
        bundle.putString("r", (rank < 6 ? "6" : Integer.toString(rank)));
        return createAdTargeting(dfpTarg, relativeUrl, DEFAULT_AD_SIZES, bundle, AdUtils.getContentUrlFromRelativeUrl(relativeUrl), "p5", Uri.parse(AdUtils.getContentUrlFromRelativeUrl(relativeUrl)));
    }

    public static AdTargeting getTargetingForSixthAdOfListByBlock(int rank, ListByBlockType type, ScreenLayout screen, DfpTargeting dfpTarg) {
        Bundle bundle = getCommonBundleForListByBlock(screen, type);
        bundle.putString("p", "p5");
        bundle.putString("r", (rank < 6 ? "6" : Integer.toString(rank)));
        return createAdTargetingForListByBlock(type, DEFAULT_AD_SIZES, bundle, screen, dfpTarg, "p5");
    }

    /**
     * create ad targeting for third ad of list
     * @param relativeUrl
     */
    public static AdTargeting getTargetingForThirdAdOfList(String relativeUrl, DfpTargeting dfpTarg)
    {
        Bundle bundle = getCommonBundleForList(relativeUrl);
        bundle.putString("p", "p3");
        bundle.putString("r", "3");
        return createAdTargeting(dfpTarg, relativeUrl, DEFAULT_AD_SIZES, bundle, AdUtils.getContentUrlFromRelativeUrl(relativeUrl), "p3", Uri.parse(AdUtils.getContentUrlFromRelativeUrl(relativeUrl)));
    }

    public static AdTargeting getTargetingForThirdAdOfListByBlock(ListByBlockType type, ScreenLayout screen, DfpTargeting dfpTarg) {
        Bundle bundle = getCommonBundleForListByBlock(screen, type);
        bundle.putString("p", "p3");
        bundle.putString("r", "3");
        return createAdTargetingForListByBlock(type, DEFAULT_AD_SIZES, bundle, screen, dfpTarg, "p3");
    }

    /**
     * display interstitial ad if any
     * @param activity
     * @param adTargeting
     */
    public static void loadInterstitialAd(Activity activity, AdTargeting adTargeting) {
        // Convenience overload whose display check always answers true, so a loaded ad is always
        // shown.
        loadInterstitialAd(activity, adTargeting, new Function<Void, Boolean>() {
            @Override
            public Boolean apply(Void input) {
                return true;
            }
        });
    }


    /**
     * store the user consent and initialize the Google Mobile Ads SDK if needed
     */
    public static void setUserConsent(Context context, boolean hasDfpConsent) {
        // Consent is stored on every call, so passing false stops later interstitial loads without
        // undoing SDK initialization.
        AdHelper.hasConsent = hasDfpConsent;
        if (AdHelper.hasConsent && !wasInitialized) {
            try {
                // Initialization is asynchronous; wasInitialized flips only when the completion
                // listener runs.
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        wasInitialized = true;
                    }
                });
            } catch (Exception e) {
                // Leaving the flag false makes the next call with consent attempt initialization
                // again.
                wasInitialized = false; // retry next time
            }
        }

    }

    public static DfpTargeting updateTargetingForPso(DfpTargeting originalTargeting, boolean isList) {
        if (originalTargeting == null) {
            // Null input gives null, so callers must handle having no event targeting.
            return null;
        }
        // This writes into the original object's map, and the returned DfpTargeting shares that
        // same map, so both objects see the "cp" value.
        originalTargeting.getTargeting().put("cp", isList ? "eventlistcomponentv2": "eventdetailscomponent");
        // The ad unit is always the application key with "/pour-sortir" appended, whatever unit
        // the original targeting had.
        return new DfpTargeting(originalTargeting.getTargeting(), ApplicationData.getGoogleDfpApplicationKey() + "/pour-sortir");
    }

    public static void loadInterstitialAd(Activity activity, AdTargeting adTargeting, Function<Void, Boolean> shouldDisplay) {
        // An ad is requested only on even-numbered calls with consent, a non-null activity and
        // non-null targeting; other calls only advance the counter.
        if (numberOfPage % 2 == 0 && hasConsent && activity != null && adTargeting != null) {
            try {
                // In-app messages are paused before the request and every outcome below resumes
                // them, so a message cannot appear over the interstitial.
                OneSignalHelper.setPauseInAppMessages(true);
                AdManagerInterstitialAd.load(activity, adTargeting.getAdUnit(),
                    AdUtils.getAdRequest(activity, adTargeting, null), new AdManagerInterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            OneSignalHelper.setPauseInAppMessages(false);
                        }

                        @Override
                        public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            // shouldDisplay is evaluated when the ad arrives, not when it was
                            // requested, so the caller can decline to show an ad once it finishes
                            // loading; declining resumes messages at once.
                            if (shouldDisplay.apply(null)) {
                                interstitialAd.show(activity);
                                // Messages stay paused while the ad is on screen and resume only
                                // when the user dismisses it.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        OneSignalHelper.setPauseInAppMessages(false);
                                    }
                                });
                            } else {
                                OneSignalHelper.setPauseInAppMessages(false);
                            }
                        }
                    });
            }catch (Exception e) {
                // A failure while starting the load is logged and messages are resumed, so the
                // pause is not left stuck on.
                Log.v("Interstitial ad exception : " + e.toString());
                OneSignalHelper.setPauseInAppMessages(false);
            }
        }  else if (!hasConsent) {
            OneSignalHelper.setPauseInAppMessages(false);
        }
        // Incremented on every call, whether an ad was requested, skipped or failed.
        numberOfPage += 1;
    }

    /**
     * Same keys as the no-argument version, but the app version comes from the caller instead of
     * ApplicationData.
     */
    private static Bundle getCommonBundle(String appver)
    {
        Bundle bundle = new Bundle();
        bundle.putString("vm", "ma");
        bundle.putString("appver", appver);
        return bundle;
    }
    /**
     * Position and rank come straight from the arguments; the ad unit, sizes and content URL come
     * from adInfo as given, with no DfpTargeting lookup or merge.
     */
    public static AdTargeting getTargetingForContent(AdInformations adInfo, String position, int range) {
        Bundle bundle = getCommonBundleForContent(adInfo.getTargeting());
        bundle.putString("p", position);
        bundle.putString("r", String.valueOf(range));
        return createAdTargeting(adInfo.getAdUnit(), adInfo.getAdSizes().toArray(new AdSize[0]), bundle, adInfo.getContentUrl(), position, Uri.parse(adInfo.getContentUrl()));
    }


    /**
     * Copies five values from the map into the bundle; a missing key puts a null value into the
     * bundle rather than skipping the key.
     */
    private static Bundle getCommonBundleForContent(HashMap<String,String> adInfo)
    {
        Bundle bundle = getCommonBundle(adInfo.get("appver"));
        bundle.putString("k", adInfo.get("k"));
        bundle.putString("s", adInfo.get("s"));
        bundle.putString("ct", adInfo.get("ct"));
        bundle.putString("cp", adInfo.get("cp"));
        return bundle;
    }
}
