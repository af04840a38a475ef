/*
 * Sends account and in-app purchase events to AppsFlyer, gated by user consent. setUserConsent
 * must be called first: the first call with consent starts the SDK, and until then wasInitialized
 * stays false and every log call is dropped. Later calls only change the consent flag and the
 * anonymisation setting, so withdrawing consent stops events and anonymises the user without
 * shutting the SDK down.
 */
package com.e_i.presse.helpers.analytics;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.appsflyer.AppsFlyerConversionListener;
import com.e_i.presse.view.utils.NavigationUtils;
import com.ei.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerAnalyticsHelper {

    private static final String INAPP_PURCHASE_SCREEN = "InAppPurchaseScreen";
    private static final String QUANTITY = "1";
    /**
     * Consent and setup state are static and shared by all callers; both must be true for an event
     * to be sent.
     */
    private static boolean hasConsent = false;
    private static AppsFlyerConversionListener appsFlyerConversionListener;
    private static boolean wasInitialized = false;

    // METHODS

    private static void initialize(final Application application) {

        // With an empty key the SDK is never started, so wasInitialized stays false and every
        // later call does nothing.
        if (!StringUtils.isEmpty(ApplicationData.getAppsFlyerKey())) {
            try {
                appsFlyerConversionListener = new AppsFlyerConversionListener() {
                    @Override
                    public void handleAppsFlyerDeepLink(@NonNull String deepLink) {
                        // Deep links reported by the SDK are opened as URLs, with the application
                        // as context.
                        NavigationUtils.openUrl(application, deepLink);
                    }
                };
                AppsFlyerLib.getInstance().init(ApplicationData.getAppsFlyerKey(), appsFlyerConversionListener,
                        application.getApplicationContext());
                AppsFlyerLib.getInstance().start(application);
                AppsFlyerLib.getInstance().setDebugLog(false);
                // Users start anonymised; setUserConsent clears this right afterwards when consent
                // is given.
                AppsFlyerLib.getInstance().anonymizeUser(true);
                wasInitialized = true;
            } catch (Exception e) {
                // A setup failure leaves wasInitialized false, so the next call with consent
                // retries setup.
                Log.wWithTag(e, "AppsFlyers initialization");
                wasInitialized = false;
            }
        }
    }

    public static void logAccountCreation(Context context) {
        logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, null);
    }

    public static void logAccountLogin(Context context) {
        logEvent(context, AFInAppEventType.LOGIN, null);
    }

    private static void logEvent(final Context context, final String name, final Map<String, Object> params) {
        // Events are dropped without notice if consent is missing, the SDK is not started, the
        // context is null or the name is empty; SDK exceptions are only logged.
        if (hasConsent && wasInitialized && context != null && !StringUtils.isEmpty(name)) {
            try {
                AppsFlyerLib.getInstance().logEvent(context, name, params);
            } catch (Exception e) {
                Log.w(e);
            }
        }
    }

    public static void logProposedInAppPurchase(Context context) {
        Map<String, Object> params = new HashMap<String, Object>() {{
            put(AFInAppEventParameterName.CONTENT, INAPP_PURCHASE_SCREEN);
        }};
        logEvent(context, AFInAppEventType.CONTENT_VIEW, params);
    }

    public static void logSuccessfulInAppPurchase(Context context, final Double amount) {
        Map<String, Object> params = new HashMap<String, Object>() {{
            put(AFInAppEventParameterName.REVENUE, amount);
            put(AFInAppEventParameterName.CURRENCY, SessionData.getInAppPurchaseCurrency());
            put(AFInAppEventParameterName.QUANTITY, QUANTITY);
        }};
        logEvent(context, AFInAppEventType.PURCHASE, params);
    }

    private static void setAnonymisationOfUserData(boolean disable) {
        if (wasInitialized) {
            try {
                AppsFlyerLib.getInstance().anonymizeUser(disable);
            } catch (Exception e) {
                Log.w(e);
            }
        }
    }

    public static void setUserConsent(Application application, boolean hasConsent) {
        AppsFlyerAnalyticsHelper.hasConsent = hasConsent;
        if (hasConsent && !wasInitialized) {
            initialize(application);
        }
        // Anonymisation is the inverse of consent: on after withdrawal, off once consent is given.
        setAnonymisationOfUserData(!hasConsent);
    }
}
