/*
 * Builds the parts of Google Ad Manager requests: filtering and formatting ad sizes, composing ad
 * unit paths from the application key and a section, choosing the content type code, and
 * collecting comma-joined sections or keywords from a content or a screen layout. getAdRequest
 * turns an AdTargeting into a request, copying its custom targeting and adding a non-personalised
 * flag when Google ads are not authorised, the content URL, Teads mediation extras, dark mode and
 * the DFP environment. Section names can be remapped through the shared map in AdUnitHelper before
 * they join an ad unit.
 */
package com.e_i.presse.helpers.dfpads;

import android.content.Context;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.arch.core.util.Function;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Gallery;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.RichLive;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.Video;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.extensions.ContextExtensionsKt;
import com.e_i.presse.utils.ContentUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.text.Regex;

import tv.teads.adapter.admob.TeadsAdapter;
import tv.teads.sdk.TeadsMediationSettings;

public class AdUtils {

    /**
     * Values sent under the darkmode key, chosen by whether the app is in dark mode.
     */
    private static final String COLOR_MODE_DARK_VALUE = "oui";
    private static final String COLOR_MODE_LIGHT_VALUE = "non";

    private static final String COLOR_MODE_ENV = "darkmode";
    private static final String MY_NEWS_AD_UNIT = "/mes-actus";
    private static final String DELIMITER_STRING = ",";
    // Regex will detect URL that contains date (%yyyy/mm/dd), exclude /pour-sortir and root "/"
    private static final String CONTENT_DETAIL_URL_REGEX = "^(?!/pour-sortir/)/.*/20../../../.*";

    // possible values for "ct"
    private static final String ARTICLE_VALUE = "a";
    /**
     * Codes returned by getContentTypeFromContent for the ct parameter; ARTICLE_VALUE is the
     * fallback for every other case.
     */
    private static final String AUDIO_VALUE = "s";
    private static final String GALLERY_VALUE = "g";
    private static final String LIVE_VALUE = "l";
    private static final String LIVE_RICH_VALUE = "RichLive";
    private static final String RICH_CONTENT_VALUE = "RichContent";
    private static final String SURVEY_VALUE = "p";
    private static final String VIDEO_VALUE = "v";

    /**
     * Keeps non-null sizes strictly narrower than maxWidth, in input order, e.g. with maxWidth 320
     * a 320x50 size is dropped and a 300x250 size kept; sizes itself must not be null.
     */
    public static AdSize[] generateValidAdSizes(AdSize[] sizes, int maxWidth) {
        List<AdSize> returnedSize = new ArrayList<>();

        for (AdSize adSize : sizes) {
            if (adSize != null && adSize.getWidth() < maxWidth) {
                returnedSize.add(adSize);
            }
        }

        return returnedSize.toArray(new AdSize[returnedSize.size()]);
    }

    // get a section from Map if valid, return partial ad unit passed as parameter if not valid/present
    private static String getActualPartialAdUnit(String partialAdUnit) {
        // getAdUnitMap creates the shared map on first use, so when nothing has been added the
        // section passes through unchanged.
        HashMap<String, String> adUnitMap = AdUnitHelper.getAdUnitMap();
        // With an entry mapping "a" to "b", the partial ad unit "a" becomes "b"; absent keys are
        // returned as given.
        if (adUnitMap != null && adUnitMap.containsKey(partialAdUnit)) {
            return adUnitMap.get(partialAdUnit);
        } else {
            return partialAdUnit;
        }
    }

    // build the AdRequest object
    public static AdManagerAdRequest getAdRequest(Context context, AdTargeting target, Integer teadsListenerKey) {

        AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();

        BaseBundle customTargeting = target.getCustomTargeting();
        // Add custom params from Google
        if (customTargeting != null && !customTargeting.isEmpty()) {
            // Each key is sent with getString and an empty default, so a key whose value is
            // missing or not a String is sent as an empty string.
            for (final String entry : customTargeting.keySet()) {
                requestBuilder.addCustomTargeting(entry, customTargeting.getString(entry, ""));
            }
        }
        // npa (Non personalized ads) is set when Google ads are not authorised.
        if (SessionData.getUserAuthorisation() == null || !SessionData.getUserAuthorisation().isGoogleAdsAuthorised()) {
            requestBuilder.addCustomTargeting("npa", "1");
        }

        if (!StringUtils.isEmpty(target.getContentUrl())) {
            requestBuilder.setContentUrl(target.getContentUrl());
        }

        // Bind the ad to the Teads SDK
        if (teadsListenerKey != null) {
            // Teads extras are attached only when a listener key is given; without one the request
            // has no Teads settings.
            TeadsMediationSettings.Builder builderTeads = new TeadsMediationSettings.Builder();
            builderTeads.setMediationListenerKey(teadsListenerKey);

            // matches needs the whole path to fit the pattern, and the absolute URL must be
            // present; otherwise the Teads settings are still attached, just without a page URL.
            if (target.getAbsoluteUrl() != null && new Regex(CONTENT_DETAIL_URL_REGEX).matches(target.getAbsoluteUrl().getPath())) {
                // Only set the URL for pages where we have indeed something (having a date in the path)
                builderTeads.pageSlotUrl(target.getAbsoluteUrl().toString());
            }
            // The extras are keyed by the Teads adapter class so that adapter receives them during
            // mediation.
            requestBuilder.addNetworkExtrasBundle(TeadsAdapter.class, builderTeads.build().toBundle());
        }

        // Manage dark mode
        requestBuilder.addCustomTargeting(COLOR_MODE_ENV, ContextExtensionsKt._isAppInDarkMode(context) ? COLOR_MODE_DARK_VALUE : COLOR_MODE_LIGHT_VALUE);

        // Set the DFP target environment
        requestBuilder.addCustomTargeting(AdTargeting.DFP_ENV, ApplicationData.getDfpEnvironment());

        return requestBuilder.build();
    }

    /**
     * Convert all sizes into the format supported by Google Ads.
     *
     * @param sizes The list of sizes to format.
     * @return A String containing a formatted array as expected by the standard DFP API.
     */
    public static String getAdSizesString(AdSize[] sizes) {

        // Example: sizes 728x90 and 320x50 give "[[728,90],[320,50]]"; fluid sizes are written as
        // their string form inside quotes and brackets.
        StringBuilder adSizeArrayValue = new StringBuilder();
        adSizeArrayValue.append('[');

        for (AdSize adSize : sizes) {
            if (adSize != null) {
                //  [728,90],[970,250],[950,200],[320,50],[970,66]
                //  check for fluid factory (stringify it)
                if (adSize.isFluid()) {
                    adSizeArrayValue.append("['");
                    adSizeArrayValue.append(adSize);
                    adSizeArrayValue.append("']");
                    adSizeArrayValue.append(',');
                } else {
                    adSizeArrayValue.append('[');
                    adSizeArrayValue.append(adSize.getWidth());
                    adSizeArrayValue.append(',');
                    adSizeArrayValue.append(adSize.getHeight());
                    adSizeArrayValue.append("],");
                }
            }
        }


        // Remove last ',' if exists
        int lastComa = adSizeArrayValue.lastIndexOf(DELIMITER_STRING);
        // Every entry ends with a comma, so the last comma is always the trailing one; with no
        // sizes lastIndexOf returns -1 and the result is "[]".
        if (lastComa > 0) {
            adSizeArrayValue.deleteCharAt(lastComa);
        }
        // add ] mark
        adSizeArrayValue.append(']');

        return adSizeArrayValue.toString();
    }

    // get formatted adUnit with section concatenated
    public static String getAdUnit(String relativeUrl) {
        // Result is the application key alone when no section is found, else key + "/" + the
        // section after AdUnitHelper remapping.
        String adUnit = ApplicationData.getGoogleDfpApplicationKey();

        String section = ContentUtils.getSectionFromRelativeUrl(relativeUrl);

        if (!StringUtils.isEmpty(section)) {
            adUnit += "/" + getActualPartialAdUnit(section);
        }
        return adUnit;
    }

    // get Google content type ("ct" param) from the content
    public static String getContentTypeFromContent(ContentBase content) {

        // Null content or any type not tested below gets the article code.
        String returnedContentType = ARTICLE_VALUE;

        if (content != null) {
            // The tests run in order and the first match wins, so a content matching several of
            // these types gets the earliest code.
            if (content instanceof Audio) {
                returnedContentType = AUDIO_VALUE;
            } else if (content instanceof Gallery) {
                returnedContentType = GALLERY_VALUE;
            } else if (content instanceof Live) {
                returnedContentType = LIVE_VALUE;
            } else if (content instanceof RichContent) {
                returnedContentType = RICH_CONTENT_VALUE;
            } else if (content instanceof RichLive) {
                returnedContentType = LIVE_RICH_VALUE;
            } else if (content instanceof Survey) {
                returnedContentType = SURVEY_VALUE;
            } else if (content instanceof Video) {
                returnedContentType = VIDEO_VALUE;
            }
        }

        return returnedContentType;
    }

    public static String getContentUrlFromRelativeUrl(final String relativeUrl) {
        // A null or empty relative URL yields the website base URL followed by "/".
        return ApplicationData.getWebsiteBaseUrl() + (StringUtils.isEmpty(relativeUrl) ? "/" : relativeUrl);
    }

    public static String getKeywordFromContent(final ContentBase content) {
        // Maps each keyword's relative URL to a keyword, reusing the shared collector with a
        // different mapper.
        return getSectionOrKeywordFromContent(content, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return ContentUtils.getKeywordFromRelativeUrl(input);
            }
        });
    }

    public static String getKeywordFromKeywordUrlOfBlock(final ScreenLayout layout) {
        // Same collection over the layout's keyword blocks, mapping each URL to a keyword.
        return getSectionOrKeywordFromKeywordBlock(layout, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return ContentUtils.getKeywordFromRelativeUrl(input);
            }
        });
    }

    public static String getKeywordFromRelativeUrl(final String relativeUrl) {
        return ContentUtils.getKeywordFromRelativeUrl(relativeUrl);
    }

    /**
     * Unlike getAdUnit, the section here comes from configuration and is not remapped through
     * AdUnitHelper.
     */
    public static String getMainAdUnit() {
        return ApplicationData.getGoogleDfpApplicationKey() + "/" + ApplicationData.getGoogleDfpMainScreenAdUnitSection();
    }

    public static String getMyNewsAdUnit() {
        return ApplicationData.getGoogleDfpApplicationKey() + MY_NEWS_AD_UNIT;
    }

    // get the section of the article to build the adUnit
    public static String getSectionFromContent(ContentBase content) {
        // Maps each keyword's relative URL to its section, so an article tagged in two sections
        // yields both, comma-joined.
        return getSectionOrKeywordFromContent(content, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return ContentUtils.getSectionFromRelativeUrl(input);
            }
        });
    }

    public static String getSectionFromKeywordUrlOfBlock(final ScreenLayout layout) {
        return getSectionOrKeywordFromKeywordBlock(layout, new Function<String, String>() {
            @Override
            public String apply(String input) {
                return ContentUtils.getSectionFromRelativeUrl(input);
            }
        });
    }

    public static String getSectionFromRelativeUrl(final String relativeUrl) {
        return ContentUtils.getSectionFromRelativeUrl(relativeUrl);
    }

    /**
     * Mapped values are deduplicated in first-seen order, e.g. results "x", "y", "x" give "x,y";
     * null content or no keywords gives an empty string, and mapped values are not filtered.
     */
    private static String getSectionOrKeywordFromContent(final ContentBase content, final Function<String, String> mapperFunction) {
        List<String> retrivedSectionsOrKeywords = new ArrayList<>();

        if (content != null) {
            if (content.getKeywords() != null && content.getKeywords().size() > 0) {
                String sectionOrKeyword;
                for (Keyword keyword : content.getKeywords()) {
                    sectionOrKeyword = mapperFunction.apply(keyword.getRelativeUrl());
                    if (!retrivedSectionsOrKeywords.contains(sectionOrKeyword)) {
                        retrivedSectionsOrKeywords.add(sectionOrKeyword);
                    }
                }
            }
        }

        return TextUtils.join(DELIMITER_STRING, retrivedSectionsOrKeywords);
    }

    /**
     * Only keyword blocks with a non-empty relative URL contribute; other block types and nulls
     * are skipped, and an absent or empty layout gives an empty string.
     */
    private static String getSectionOrKeywordFromKeywordBlock(final ScreenLayout layout, final Function<String, String> mapperFunction) {
        List<String> retrievedSectionsOrKeywords = new ArrayList<>();

        if (layout != null && layout.getBlocks() != null && !layout.getBlocks().isEmpty()) {
            String sectionOrKeyword;
            for (BlockLayoutBase blockLayout : layout.getBlocks()) {
                if (blockLayout != null && blockLayout instanceof KeywordBlockLayout) {
                    KeywordBlockLayout keywordBlockLayout = (KeywordBlockLayout) blockLayout;
                    if (!StringUtils.isEmpty(keywordBlockLayout.getRelativeUrl())) {
                        sectionOrKeyword = mapperFunction.apply(keywordBlockLayout.getRelativeUrl());
                        // Duplicates are dropped while first-seen order is kept, as in the content
                        // variant.
                        if (!retrievedSectionsOrKeywords.contains(sectionOrKeyword)) {
                            retrievedSectionsOrKeywords.add(sectionOrKeyword);
                        }
                    }

                }
            }
        }

        return TextUtils.join(DELIMITER_STRING, retrievedSectionsOrKeywords);
    }
}
