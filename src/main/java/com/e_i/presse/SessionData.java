package com.e_i.presse;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.Nullable;
import androidx.core.content.pm.PackageInfoCompat;

import com.e_i.presse.businessmodel.user.UserAuthorisation;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.ei.EIApplication;
import com.ei.session.EISessionManager;

/**
 * What the app knows of the current session: the user's consent, last known location, whether
 * this launch is the first one (of the app or of an update), and the flags raised during the
 * session (on-boarding shown, in-app purchase made). Nothing here survives the process, except
 * the version of the last launch, kept to tell a first launch from the others.
 */
public class SessionData {

    private static final String PREFERENCES_NAME = "session_data";
    private static final String KEY_LAST_LAUNCHED_VERSION = "last_launched_version_code";
    private static final long NEVER_LAUNCHED = -1L;

    private static UserAuthorisation userAuthorisation;
    private static Location lastKnownLocation;
    private static String userAdId;
    // Currency of the store's offers, reported with each in-app purchase.
    private static String inAppPurchaseCurrency = "EUR";
    private static boolean hasUserPurchasedInAppInThisSession = false;
    private static boolean onBoardingHasBeenDisplayed = false;
    private static AdSpacing adSpacing;

    // Read once per process, on the first question, then the current version is stored.
    private static Boolean firstLaunch;
    private static Boolean firstLaunchOfUpdate;

    private SessionData() {
    }

    /**
     * The user is authenticated while the session manager's authenticated period runs.
     */
    public static boolean isUserAuthenticated() {
        return EISessionManager.isAuthenticated();
    }

    @Nullable
    public static UserAuthorisation getUserAuthorisation() {
        return userAuthorisation;
    }

    public static void setUserAuthorisation(@Nullable UserAuthorisation authorisation) {
        userAuthorisation = authorisation;
    }

    @Nullable
    public static Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public static void setLastKnownLocation(@Nullable Location location) {
        lastKnownLocation = location;
    }

    public static void setUserAdId(@Nullable String adId) {
        userAdId = adId;
    }

    /**
     * The advertising id is handed to the Digiteka player only when the user consented to
     * Digiteka; otherwise null.
     */
    @Nullable
    public static String getUserAdIdForDigiteka() {
        return userAuthorisation != null && userAuthorisation.isDigitekaAuthorised() ? userAdId : null;
    }

    public static String getInAppPurchaseCurrency() {
        return inAppPurchaseCurrency;
    }

    public static boolean hasUserPurchasedInAppInThisSession() {
        return hasUserPurchasedInAppInThisSession;
    }

    public static void setHasUserPurchasedInAppInThisSession(boolean purchased) {
        hasUserPurchasedInAppInThisSession = purchased;
    }

    public static boolean onBoardingHasBeenDisplayed() {
        return onBoardingHasBeenDisplayed;
    }

    public static void setOnBoardingHasBeenDisplayed(boolean displayed) {
        onBoardingHasBeenDisplayed = displayed;
    }

    /**
     * Ad positions of the lists, computed once for the device's screen.
     */
    public static synchronized AdSpacing getAdSpacing() {
        if (adSpacing == null) {
            adSpacing = new AdSpacing(EIApplication.getResourcesContext());
        }
        return adSpacing;
    }

    /** True when no earlier launch of the app was recorded on this device. */
    public static boolean isFirstLaunch() {
        readLaunchState();
        return firstLaunch;
    }

    /** True on the first launch after an update: an earlier launch ran another version. */
    public static boolean isFirstLaunchOfUpdate() {
        readLaunchState();
        return firstLaunchOfUpdate;
    }

    private static synchronized void readLaunchState() {
        if (firstLaunch != null) {
            return;
        }
        final Context context = EIApplication.getApplication();
        final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        final long currentVersion = getVersionCode(context);
        final long lastVersion = preferences.getLong(KEY_LAST_LAUNCHED_VERSION, NEVER_LAUNCHED);
        firstLaunch = lastVersion == NEVER_LAUNCHED;
        firstLaunchOfUpdate = !firstLaunch && lastVersion != currentVersion;
        preferences.edit().putLong(KEY_LAST_LAUNCHED_VERSION, currentVersion).apply();
    }

    private static long getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
