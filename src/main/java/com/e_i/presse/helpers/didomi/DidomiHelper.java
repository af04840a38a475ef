package com.e_i.presse.helpers.didomi;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.user.UserAuthorisation;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.analytics.AppsFlyerAnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.utils.AdIdUtils;
import com.ei.utils.Log;
import com.facebook.FacebookSdk;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.NoticeClickAgreeEvent;
import io.didomi.sdk.events.NoticeClickMoreInfoEvent;
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent;
import io.didomi.sdk.exceptions.DidomiNotReadyException;
import io.didomi.sdk.models.UserStatus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static wrapper around the Didomi consent SDK. initialize must run first, because it sets the
 * repository, preferences and live data that the other members use.
 */
public class DidomiHelper {

    private static final String APPSFLYER_VENDOR_KEY = "c:appsflyer-wDNbkCb6";
    private static final String CHARTBEAT_VENDOR_KEY = "c:chartbeat";
    private static final String DIGITEKA_VENDOR_KEY = "343";
    private static final String DISABLE_NOTICE_PARAM = "didomiConfig.notice.enable";
    private static final String FACEBOOK_VENDOR_KEY = "facebook";
    /**
     * Google ads and Google sign-in share this vendor key, so their two authorisations always come
     * out equal.
     */
    private static final String GOOGLE_ADS_VENDOR_KEY = "google";
    private static final String GOOGLE_ANALYTICS_VENDOR_KEY = "c:googleana-4TXnJigR";
    private static final String GOOGLE_SIGNIN_VENDOR_KEY = "google";
    /**
     * Standard IAB TCF v2 key under which the consent string is read from the default shared
     * preferences.
     */
    private static final String IAB_CONSENT_TCF_V2_PREFERENCES_KEY = "IABTCF_TCString";
    private static final String ONESIGNAL_VENDOR_KEY = "c:onesignal-nKXfCpYs";
    private static final String POOOL_VENDOR_KEY = "c:poool-ewZ66egf";
    private static final String SMART_VENDOR_KEY = "45";
    private static final String TEADS_VENDOR_KEY = "132";
    private static final String WEBORAMA_VENDOR_KEY = "284";
    private static final String XITI_VENDOR_KEY = "c:atinterne-cWQKHeJZ";

    private static List<String> adPurposeIdList;
    private static UserRepository repository;
    private static MutableLiveData<Event<Boolean>> isReadyLiveData;
    private static MediatorLiveData<Boolean> adPurposesAuthorizedLiveData;
    private static MediatorLiveData<String> consentJavaScriptLiveData;
    private static SharedPreferences sharedPreferences;

    /**
     * Purpose : Live data that indicates and retrieve if ad purposes are authorized
     *
     * @return Live data containing the result of the check for ad purposes
     */
    public static LiveData<Boolean> adPurposesAuthorizedLiveData() {
        return adPurposesAuthorizedLiveData;
    }

    /**
     * Adds the parameter with value "false" only when it is absent, so a value the caller already
     * set wins. Empty input and any parse failure return the url unchanged.
     */
    public static String addDisableNoticeParam(String url) {
        try {
            if (!StringUtils.isEmpty(url)) {
                Uri parsedUrl = Uri.parse(url);
                if (parsedUrl != null) {
                    // disable the didomi notice if not already set
                    if (!parsedUrl.getQueryParameterNames().contains(DISABLE_NOTICE_PARAM)) {
                        url = parsedUrl.buildUpon().appendQueryParameter(DISABLE_NOTICE_PARAM, "false").build().toString();
                    }
                }
            }
        } catch (Exception e) {
            // keep the original url
        }

        return url;
    }

    /**
     * Purpose : Grant a list of consent for purposes and vendors to the app
     *
     * @param purposesId to grant consent
     * @param vendorsId  to grant consent
     */
    public static void authorize(List<String> purposesId, List<String> vendorsId) {
        // Copies the current sets, moves each given id from disabled to enabled, and writes
        // everything back so other choices are kept. Ids unknown so far are simply added as
        // enabled. When Didomi is not ready, this only logs.
        try {
            UserStatus userStatus = Didomi.getInstance().getUserStatus();

            Set<String> enabledPurposes = new HashSet<>(userStatus.getPurposes().getConsent().getEnabled());
            Set<String> disabledPurposes = new HashSet<>(userStatus.getPurposes().getConsent().getDisabled());
            Set<String> enabledVendors = new HashSet<>(userStatus.getVendors().getConsent().getEnabled());
            Set<String> disabledVendors = new HashSet<>(userStatus.getVendors().getConsent().getDisabled());

            // Removing before adding keeps an id out of both sets at once.
            for (String id : purposesId) {
                disabledPurposes.remove(id);
                enabledPurposes.add(id);
            }

            for (String id : vendorsId) {
                disabledVendors.remove(id);
                enabledVendors.add(id);
            }

            Didomi.getInstance().setUserStatus(
                    enabledPurposes,
                    disabledPurposes,
                    new HashSet<>(),
                    new HashSet<>(),
                    enabledVendors,
                    disabledVendors,
                    new HashSet<>(),
                    new HashSet<>()
            );
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
        }
    }

    /**
     * Purpose : Grant all consents to the app
     */
    public static void authorizeAll() {
        try {
            Didomi.getInstance().setUserStatus(true, true, true, true);
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
        }
    }

    /**
     * Purpose : Check if none of the given purposes has been disabled by the user
     *
     * @param purposes list of purposes to check consent of
     * @return false if one of the purposes is disabled, true otherwise
     */
    private static boolean checkIfAllPurposesAreEnabled(List<String> purposes) {
        try {
            // Also yields true for an empty list and when Didomi is not ready, since the exception
            // is only logged.
            Set<String> disabledPurposes = Didomi.getInstance().getUserStatus().getPurposes().getConsent().getDisabled();
            for (String purpose : purposes) {
                if (disabledPurposes.contains(purpose)) {
                    return false;
                }
            }
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
        }

        return true;
    }

    /**
     * Purpose : Give a specific activity to force the notice to be shown
     *
     * @param appCompatActivity to force notice to be shown
     */
    public static void forceShowDidomi(AppCompatActivity appCompatActivity) {
        try {
            Didomi.getInstance().forceShowNotice(appCompatActivity);
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
        }
    }

    /**
     * Purpose : Get the consent JavaScript to inject in webviews
     *
     * @return Live data with the consent JavaScript
     */
    public static LiveData<String> getConsentJavaScriptLiveData() {
        return consentJavaScriptLiveData;
    }

    /**
     * Purpose : Return the stored IAB TCF consent string of the user
     *
     * @return Consent string, empty if none
     */
    private static String getConsentString() {
        final String consent = sharedPreferences.getString(IAB_CONSENT_TCF_V2_PREFERENCES_KEY, "");
        // A missing or empty stored string gives "".
        return !StringUtils.isEmpty(consent) ? consent : "";
    }

    /**
     * Purpose : Get the consent javascript for the webview
     *
     * @return The consent javascript for the webview, null if Didomi is not ready
     */
    private static String getJavascriptForWebview() {
        try {
            return Didomi.getInstance().getJavaScriptForWebView();
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
            return null;
        }
    }

    /**
     * Purpose : Check if DidomiHelper is initialized
     *
     * @return Live data of DidomiHelper initialization
     */
    public static LiveData<Event<Boolean>> hasBeenInitialized() {
        return isReadyLiveData;
    }

    /**
     * Purpose : initialize the didomi sdk
     *
     * @param context        Application
     * @param userRepository userRepository
     */
    public static void initialize(BaseApplication context, UserRepository userRepository) {
        try {
            DidomiHelper.repository = userRepository;
            DidomiHelper.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // Each call replaces the live data, so observers attached to an earlier instance get
            // no further values. They are created before Didomi starts, so its callbacks never
            // find them null.
            isReadyLiveData = new MutableLiveData<>();
            consentJavaScriptLiveData = new MediatorLiveData<>();
            adPurposesAuthorizedLiveData = new MediatorLiveData<>();

            Didomi.getInstance().initialize(context, new DidomiInitializeParameters(ApplicationData.getDidomiApiKey()));
            Didomi.getInstance().addEventListener(new EventListener() {

                @Override
                public void consentChanged(@NonNull ConsentChangedEvent event) {
                    // false means not initializing, so OneSignal is told about the new consent;
                    // the onReady call skips that step.
                    modifyUserAuthorization(false, context);
                }

                @Override
                public void noticeClickAgree(@NonNull NoticeClickAgreeEvent event) {
                    // Agreeing on the notice clears any stored opt out before the default handling
                    // runs.
                    resetUserOptOut();
                    super.noticeClickAgree(event);
                }

                @Override
                public void noticeClickMoreInfo(@NonNull NoticeClickMoreInfoEvent event) {
                    try {
                        // Tag the settings screen when the preferences are displayed
                        if (Didomi.getInstance().isPreferencesVisible()) {
                            AnalyticsHelper.tagRgpdSettingsScreen();
                        }
                    } catch (DidomiNotReadyException e) {
                        Log.w(e.getMessage());
                    }

                }

                @Override
                public void preferencesClickAgreeToAll(@NonNull PreferencesClickAgreeToAllEvent event) {
                    resetUserOptOut();
                    super.preferencesClickAgreeToAll(event);
                }
            });

            // Runs once the SDK is ready. postValue lets the ready flag be delivered from any
            // thread.
            Didomi.getInstance().onReady(() -> {
                modifyUserAuthorization(true, context);
                isReadyLiveData.postValue(new Event<>(true));
            });
        } catch (Exception e) {
            // Any failure during setup is only logged, and isReadyLiveData may then never receive
            // a value.
            Log.w(e.getMessage());
        }
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isAppsFlyerAuthorized() {
        return isVendorAuthorized(APPSFLYER_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isChartbeatAuthorized() {
        return isVendorAuthorized(CHARTBEAT_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isDigitekaAuthorized() {
        return isVendorAuthorized(DIGITEKA_VENDOR_KEY);
    }

    /**
     * Purpose : Check if Facebook consent has been granted by the user
     *
     * @return The status of Facebook consent
     */
    private static boolean isFacebookAuthorized() {
        return isVendorAuthorized(FACEBOOK_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isGoogleAdsAuthorized() {
        return isVendorAuthorized(GOOGLE_ADS_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isGoogleAnalyticsAuthorized() {
        return isVendorAuthorized(GOOGLE_ANALYTICS_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isGoogleSignInAuthorized() {
        return isVendorAuthorized(GOOGLE_SIGNIN_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isOneSignalAuthorized() {
        return isVendorAuthorized(ONESIGNAL_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isPooolAuthorized() {
        return isVendorAuthorized(POOOL_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isSmartAuthorized() {
        return isVendorAuthorized(SMART_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isTeadsAuthorized() {
        return isVendorAuthorized(TEADS_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isVendorAuthorized(final String vendorId) {
        try {
            if (!StringUtils.isEmpty(vendorId)) {
                // A vendor counts as not authorised when the id is empty or Didomi is not ready
                // yet.
                return Didomi.getInstance().getUserStatus().getVendors().getGlobalConsent().getEnabled().contains(vendorId);
            }
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
        }

        return false;
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isWeboramaAuthorized() {
        return isVendorAuthorized(WEBORAMA_VENDOR_KEY);
    }

    /**
     * Purpose checks if the vendor is authorized by user consent.
     *
     * @return true if the vendor is authorized
     */
    private static boolean isXitiAuthorized() {
        return isVendorAuthorized(XITI_VENDOR_KEY);
    }

    /**
     * Purpose : Modify user authorization based on the current state
     *
     * @param isInitializing defines if the method is call when initializing or not
     */
    private static void modifyUserAuthorization(boolean isInitializing, Application context) {

        // May be null; null counts as not opted out when passed to analytics below.
        Boolean isUserOptOut = repository.checkIfUserIsOptOut();

        boolean appsFlyerAuthorised = isAppsFlyerAuthorized();
        boolean googleAdsAuthorised = isGoogleAdsAuthorized();
        boolean googleAnalyticsAuthorised = isGoogleAnalyticsAuthorized();
        boolean googleSignInAuthorised = isGoogleSignInAuthorized();
        boolean oneSignalAuthorised = isOneSignalAuthorized();
        boolean weboramaAuthorised = isWeboramaAuthorized();
        boolean facebookAuthorised = isFacebookAuthorized();
        boolean pooolAuthorised = isPooolAuthorized();

        final String consentJavaScript = getJavascriptForWebview();
        // Null when Didomi is not ready, and that null also goes into the stored
        // UserAuthorisation.
        consentJavaScriptLiveData.postValue(consentJavaScript);

        // Ad purposes are checked only once setAdPurposeIdList has supplied a list.
        if (adPurposeIdList != null) {
            adPurposesAuthorizedLiveData.postValue(checkIfAllPurposesAreEnabled(adPurposeIdList));
        }

        // Store vendor's authorisation values in SessionData
        SessionData.setUserAuthorisation(new UserAuthorisation(
                googleAdsAuthorised,
                googleSignInAuthorised,
                oneSignalAuthorised,
                weboramaAuthorised,
                isSmartAuthorized(),
                isTeadsAuthorized(),
                isDigitekaAuthorized(),
                isXitiAuthorized(),
                facebookAuthorised,
                pooolAuthorised,
                consentJavaScript,
                getConsentString()
        ));

        AppsFlyerAnalyticsHelper.setUserConsent(context, appsFlyerAuthorised);
        AnalyticsHelper.setUserConsent(context, googleAnalyticsAuthorised, isXitiAuthorized(), isChartbeatAuthorized(), weboramaAuthorised, isUserOptOut != null && isUserOptOut);
        // Ads consent needs both Google and Smart, the same pair that loadAdAtPosition in
        // DfpAdLoaderHelper checks before loading.
        AdHelper.setUserConsent(context, googleAdsAuthorised && isSmartAuthorized());

        BaseApplication.getApplication().getGoogleSignInHelper().setUserConsent(context, googleSignInAuthorised);
        BaseApplication.getApplication().getUserTagManagerHelper().invalidateCacheAndRefresh();

        // Facebook is initialised only with consent and when external sign-in is shown; nothing
        // here undoes it when consent is withdrawn.
        if (facebookAuthorised && ApplicationData.shouldExternalSignInBeDisplayed()) {
            FacebookSdk.sdkInitialize(context);
        }

        AdIdUtils.updateUserAdId();

        // Reads back the authorisation stored above, so it reflects the consent just computed.
        if (!isInitializing) {
            OneSignalHelper.shareConsent(SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised());
        }

    }

    /**
     * Purpose : Reset user opt out
     */
    private static void resetUserOptOut() {
        // the user agreed: clear the stored opt out
        repository.storeIfUserIsOptOut(false);
        AnalyticsHelper.setXitiMode(false, isXitiAuthorized());
    }

    /**
     * Requires initialize to have run; the check result is posted right away.
     */
    public static void setAdPurposeIdList(List<String> purposeIds) {
        adPurposeIdList = purposeIds;
        adPurposesAuthorizedLiveData.postValue(checkIfAllPurposesAreEnabled(adPurposeIdList));
    }

    /**
     * Purpose : Set consent for one signal
     */
    public static void setOneSignalConsent() {
        try {
            UserStatus userStatus = Didomi.getInstance().getUserStatus();

            Set<String> enabledPurposes = new HashSet<>(userStatus.getPurposes().getConsent().getEnabled());
            Set<String> disabledPurposes = new HashSet<>(userStatus.getPurposes().getConsent().getDisabled());
            Set<String> enabledVendors = new HashSet<>(userStatus.getVendors().getConsent().getEnabled());
            Set<String> disabledVendors = new HashSet<>(userStatus.getVendors().getConsent().getDisabled());

            Vendor oneSignalVendor = Didomi.getInstance().getVendor(ONESIGNAL_VENDOR_KEY);

            // Enables every purpose the OneSignal vendor declares, then the vendor itself, keeping
            // all other choices.
            for (String id : oneSignalVendor.getPurposeIds()) {
                disabledPurposes.remove(id);
                enabledPurposes.add(id);
            }

            disabledVendors.remove(oneSignalVendor.getId());
            enabledVendors.add(oneSignalVendor.getId());

            Didomi.getInstance().setUserStatus(
                    enabledPurposes,
                    disabledPurposes,
                    new HashSet<>(),
                    new HashSet<>(),
                    enabledVendors,
                    disabledVendors,
                    new HashSet<>(),
                    new HashSet<>()
            );
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
        }
    }

    /**
     * Purpose : set up the user interface to let it show if user information need to be stored for the app
     *
     * @param appCompatActivity Current AppCompatActivity
     */
    public static void setUpNotice(AppCompatActivity appCompatActivity) {
        Didomi.getInstance().setupUI(appCompatActivity);
    }

    /**
     * Purpose : Show didomi's preferences page
     *
     * @param context to display for
     */
    public static void showDidomiPreferences(AppCompatActivity context) {
        try {
            Didomi.getInstance().showPreferences(context);
            // Tags the settings screen only if the preferences actually became visible.
            if (Didomi.getInstance().isPreferencesVisible()) {
                AnalyticsHelper.tagRgpdSettingsScreen();
            }
        } catch (DidomiNotReadyException e) {
            Log.w(e.getMessage());
        }
    }

}
