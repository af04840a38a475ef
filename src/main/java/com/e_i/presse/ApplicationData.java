/*
 * Exposes the app's configured values as static getters, each looking its resource up again on
 * every call, so nothing is cached and a configuration change is seen on the next call. The
 * string, bool and integer getters all reach the resources through the one resources() helper.
 * Only two getters do more than read a resource: the webservice base URL, which a non-empty system
 * property replaces, and the device type, which is computed from the screen's smallest width.
 */
package com.e_i.presse;

import android.content.res.Resources;

import com.ei.EIApplication;

/**
 * The settings of the app (features switched on, keys, URLs), read from the resources of
 * res/values/application_data.xml.
 * The webservice base URL can be overridden by the system property {@value #WEBSERVICE_BASE_URL_PROPERTY}
 * (the tests and the start runner point it at the backend stand-in).
 */
public final class ApplicationData {

    /**
     * Read again on each call to getWebserviceBaseUrl, so setting or clearing the property affects
     * the next URL built from it, and an empty value counts as unset.
     */
    public static final String WEBSERVICE_BASE_URL_PROPERTY = "presse.webservice.baseUrl";

    /** Smallest width, in dp, from which the device is a tablet. */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    /**
     * Never instantiated, since every member is static.
     */
    private ApplicationData() {
    }

    /**
     * Every getter goes through here, so no getter can be used until EIApplication can hand out
     * its resources context.
     */
    private static Resources resources() {
        return EIApplication.getResourcesContext().getResources();
    }

    /**
     * Resources.getString throws Resources.NotFoundException when the id has no value for the
     * current configuration, and the exception is not caught here.
     */
    private static String string(final int id) {
        return resources().getString(id);
    }

    /**
     * Like string(), a missing bool resource surfaces as Resources.NotFoundException to the
     * caller.
     */
    private static boolean bool(final int id) {
        return resources().getBoolean(id);
    }

    public static String getWebserviceBaseUrl() {
        final String overridden = System.getProperty(WEBSERVICE_BASE_URL_PROPERTY);
        // A non-null, non-empty property is returned as is, with no normalisation;
        // BaseApplication.getLogcrashURL appends "logcrash" straight to the result, so an override
        // must have the same form as the resource value (for example the same trailing separator).
        // If the property is null or "", the resource string is used.
        return overridden != null && !overridden.isEmpty() ? overridden : string(R.string.application_data_webservice_base_url);
    }

    public static String getApplicationIdentification() {
        return string(R.string.application_data_application_identification);
    }

    public static String getDeviceOs() {
        return string(R.string.application_data_device_os);
    }

    public static String getDeviceType() {
        // smallestScreenWidthDp is the smaller of the screen's width and height in dp, so rotating
        // the device does not change the answer. For example, 411 dp gives "phone", while 600 or
        // 800 dp gives "tablet"; the boundary value 600 itself counts as a tablet.
        return resources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP ? "tablet" : "phone";
    }

    public static String getApplicationVersion() {
        return string(R.string.application_data_application_version);
    }

    public static String getApplicationVersionName() {
        return string(R.string.application_data_application_version_name);
    }

    public static String getWebsiteBaseUrl() {
        return string(R.string.application_data_website_base_url);
    }

    public static String getAuthenticatedWebsiteBaseUrl() {
        return string(R.string.application_data_authenticated_website_base_url);
    }

    public static String getUnsubscribeFormURL() {
        return string(R.string.application_data_unsubscribe_form_url);
    }

    public static int getNumberOfContentsPerPage() {
        // The integer getters apply no range check, so a zero or negative resource value reaches
        // callers unchanged.
        return resources().getInteger(R.integer.application_data_number_of_contents_per_page);
    }

    public static int getNumberOfContentsInBlocks() {
        return resources().getInteger(R.integer.application_data_number_of_contents_in_blocks);
    }

    public static int getMinimumNumberOfViews() {
        return resources().getInteger(R.integer.application_data_minimum_number_of_views);
    }

    public static boolean isKioskFeatureActivated() {
        // Each flag is a bool resource, so it may differ between resource qualifiers but cannot be
        // switched while the app runs.
        return bool(R.bool.application_data_kiosk_feature_activated);
    }

    public static boolean isPurchaseFeatureActivated() {
        return bool(R.bool.application_data_purchase_feature_activated);
    }

    public static boolean isMyNewsScreenActivated() {
        return bool(R.bool.application_data_my_news_screen_activated);
    }

    public static boolean isCommentFeatureActivated() {
        return bool(R.bool.application_data_comment_feature_activated);
    }

    public static boolean isArticleAsEventActivated() {
        return bool(R.bool.application_data_article_as_event_activated);
    }

    public static boolean isTaboolaEnabled() {
        return bool(R.bool.application_data_taboola_enabled);
    }

    public static boolean qualificationModeEnabled() {
        return bool(R.bool.application_data_qualification_mode_enabled);
    }

    public static boolean shouldLibraBeDisplayed() {
        return bool(R.bool.application_data_libra_displayed);
    }

    public static boolean shouldOnBoardingBeDisplayed() {
        return bool(R.bool.application_data_onboarding_displayed);
    }

    public static boolean shouldGenericModuleBeDisplayed() {
        return bool(R.bool.application_data_generic_module_displayed);
    }

    public static boolean shouldExternalSignInBeDisplayed() {
        return bool(R.bool.application_data_external_sign_in_displayed);
    }

    public static boolean shouldDigitekaSmartPlayerBeDisplayed() {
        return bool(R.bool.application_data_digiteka_smart_player_displayed);
    }

    public static boolean shouldCustomerAreaBeDisplayed() {
        return bool(R.bool.application_data_customer_area_displayed);
    }

    public static String getLiveNewsKeywordRelativeUrl() {
        // Relative paths only; nothing in this class joins them to a base URL, which is left to
        // callers.
        return string(R.string.application_data_live_news_keyword_relative_url);
    }

    public static String getFormatVideoKeywordRelativeUrl() {
        return string(R.string.application_data_format_video_keyword_relative_url);
    }

    public static String getFormatImageKeywordRelativeUrl() {
        return string(R.string.application_data_format_image_keyword_relative_url);
    }

    public static String getFormatPodcastKeywordRelativeUrl() {
        return string(R.string.application_data_format_podcast_keyword_relative_url);
    }

    public static String getFormatLongFormatKeywordRelativeUrl() {
        return string(R.string.application_data_format_long_format_keyword_relative_url);
    }

    public static String getFormatDesinfoxKeywordRelativeUrl() {
        return string(R.string.application_data_format_desinfox_keyword_relative_url);
    }

    public static String getGoogleDfpApplicationKey() {
        // The keys and identifiers from here to the end are plain string resources, passed on
        // exactly as stored.
        return string(R.string.application_data_google_dfp_application_key);
    }

    public static String getGoogleDfpMainScreenAdUnitSection() {
        return string(R.string.application_data_google_dfp_main_screen_ad_unit_section);
    }

    public static String getDfpEnvironment() {
        return string(R.string.application_data_dfp_environment);
    }

    public static String getOneSignalApplicationKey() {
        return string(R.string.application_data_one_signal_application_key);
    }

    public static String getAppsFlyerKey() {
        return string(R.string.application_data_apps_flyer_key);
    }

    public static String getChartbeatApiKey() {
        return string(R.string.application_data_chartbeat_api_key);
    }

    public static String getDidomiApiKey() {
        return string(R.string.application_data_didomi_api_key);
    }

    public static String getDigitekaAppMDTK() {
        return string(R.string.application_data_digiteka_app_mdtk);
    }
}
