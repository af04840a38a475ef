/*
 * Provides the abstract application base class that wires crash reporting, session setup and a few
 * pieces of process-wide state shared by the app's activities. attachBaseContext starts ACRA and
 * installs a handler that reports each uncaught exception silently before passing it on. onCreate
 * then publishes the singleton, initialises schedulers, preferences and caches, sets the locale,
 * empties the download folder and registers lifecycle callbacks. Static fields hold a UI-block
 * flag and its owner, and instance fields track the current activity and a timer that detects
 * background transitions. Subclasses supply preferences, locale, session manager, crash-server
 * details and, optionally, certificate pins and HTTP interceptors.
 */
package com.ei;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.ei.controls.activities.EIActivity;
import com.ei.lifecycle.LifecycleComponentsManager;
import com.ei.lifecycle.components.DiagnosisHelperManager;
import com.ei.lifecycle.components.SessionDiagnosisHelper;
import com.ei.observable.EiSchedulers;
import com.ei.preferences.EIPreferences;
import com.ei.session.EISessionManager;
import com.ei.utils.Log;
import com.ei.utils.acra.AcraExtensionKt;
import com.ei.utils.acra.LogcrashSenderFactory;
import com.ei.utils.acra.Loglevel;
import com.ei.webservice.WebServiceClient;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.AcraCore;

/**
 * Crash reports carry exactly these fields and go out through LogcrashSenderFactory; the listed
 * report content limits what ACRA collects.
 */
@AcraCore(
        buildConfigClass = BuildConfig.class,
        reportSenderFactoryClasses = {LogcrashSenderFactory.class},
        reportContent = {
                ReportField.APP_VERSION_CODE,
                ReportField.APP_VERSION_NAME,
                ReportField.AVAILABLE_MEM_SIZE,
                ReportField.BRAND,
                ReportField.CUSTOM_DATA,
                ReportField.DEVICE_ID,
                ReportField.DUMPSYS_MEMINFO,
                ReportField.FILE_PATH,
                ReportField.INSTALLATION_ID,
                ReportField.IS_SILENT,
                ReportField.PACKAGE_NAME,
                ReportField.PHONE_MODEL,
                ReportField.PRODUCT,
                ReportField.REPORT_ID,
                ReportField.SHARED_PREFERENCES,
                ReportField.STACK_TRACE,
                ReportField.THREAD_DETAILS,
                ReportField.TOTAL_MEM_SIZE,
                ReportField.USER_APP_START_DATE,
                ReportField.USER_CRASH_DATE,
        })
public abstract class EIApplication extends Application {
    public static final String PLATFORM = "AN";
    private static final String LOGCRASH_VERSION = "4";
    private static boolean uiBlocked = false;
    private static Object uiBlockedObject = null;
    private static EIApplication eiApplication = null;
    protected static Locale locale;
    public boolean wasInBackground;
    protected EIUncaughtExceptionHandler eiUncaughtExceptionHandler = null;
    private final int ACTIVITY_TRANSITION_DURATION_MS = 2000;
    private EIActivity currentActivity;
    private Timer backgroundTransitionTimer;
    private TimerTask backgroundTransitionTimerTask;

    // Any previous owner is overwritten: only the latest object passed here is kept, and the
    // activity is told to block only when one is given.
    public static void blockUI(Object o, EIActivity curActivity) {
        uiBlockedObject = o;
        uiBlocked = true;
        if (curActivity != null) {
            curActivity.blockUI();
        }
    }

    // Does nothing unless blockUI was called first, so the activity's freeUI is not invoked for an
    // unblocked state.
    public static void freeUI(EIActivity curActivity) {
        if (uiBlocked) {
            uiBlockedObject = null;
            uiBlocked = false;
            if (curActivity != null) {
                curActivity.freeUI();
            }
        }
    }

    public static EIApplication getApplication() {
        return eiApplication;
    }

    // Falls back to the device default while locale is unset, which is the case before onCreate
    // runs or when the subclass returns null from getApplicationLocale.
    public static final Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    // Returns null until onCreate has stored the instance.
    public static Context getResourcesContext() {
        return eiApplication;
    }

    public static Object getUiBlockedObject() {
        return uiBlockedObject;
    }

    public static boolean isUiBlocked() {
        return uiBlocked;
    }

    // ACRA must be initialised first so that the handler built in getUncaughtHandler captures
    // ACRA's handler as the default to delegate to; a failure is only logged and start-up
    // continues.
    private void initAcra() {
        try {
            ACRA.init(this);
            Thread.setDefaultUncaughtExceptionHandler(getUncaughtHandler());
        } catch (Exception e) {
            Log.e("Exception while initializing ACRA.");
            Log.e(e);
        }
    }

    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        initAcra();
    }

    // Deletes only the direct children of the provider folder under the app's files directory;
    // File.delete fails on non-empty subfolders and the result is ignored, so those stay. A null
    // path skips the cleanup, and a missing folder returns early.
    public void cleanDownloadProviderPath() {
        String downloadProviderPath = getFileDownloadedProviderPath();
        if (downloadProviderPath != null) {
            Log.v("clean downloaded files");
            File root = new File(getResourcesContext().getFilesDir(), getFileDownloadedProviderPath());
            if (!root.isDirectory()) {
                return;
            }
            String[] children = root.list();
            if (children != null) {
                for (String file : children) {
                    new File(root, file).delete();
                }
            }
        }
    }

    public abstract void cleanCaches();

    public abstract EIPreferences createPreferences();

    public abstract Locale getApplicationLocale();

    public Class<? extends EIActivity> getClientPermissionActivity() {
        return null;
    }

    public abstract String getFileDownloadedProviderPath();

    public abstract EISessionManager getSessionManager();

    public DiagnosisHelperManager getDiagnosisHelperManager() {
        return new DiagnosisHelperManager();
    }

    @Nullable
    public LifecycleComponentsManager getLifecycleComponentsManager() {
        return new LifecycleComponentsManager();
    }

    public abstract String getLogcrashAppName();

    @NonNull
    public abstract String getLogcrashURL();

    public abstract String getLogcrashUsername();

    public final String getLogCrashVersion() {
        return LOGCRASH_VERSION;
    }

    public String getLogcrashUserFullName() {
        return null;
    }

    @NonNull
    public String getLogcrashUserAuthenticationMode() {
        return "1";
    }

    @NonNull
    public String getLogcrashIsUserRoot() {
        return "1";
    }

    @NonNull
    public String getLogcrashIsUserAuthenticated() {
        return "1";
    }

    @NonNull
    public String getLogcrashConfirmationMobileEnrollmentStatus() {
        return "1";
    }

    public String getLogcrashUserPreferences() {
        return null;
    }

    public EIActivity getCurrentActivity() {
        return this.currentActivity;
    }

    // A non-null pin map selects the pinned client; the default null always yields the unpinned
    // one. Both paths pass through updateClientWithInterceptors.
    public OkHttpClient getOkHttpClient() {
        return getPinsForCertificatePinning() != null ? getOkHttpClientWithCertificatePinning() : getOkHttpClientWithoutCertificatePinning();
    }

    public OkHttpClient getOkHttpClientWithCertificatePinning() {
        HashMap<String, String> pins = getPinsForCertificatePinning();
        return updateClientWithInterceptors(WebServiceClient.getClientWithCertificatePinning(pins));
    }

    public HashMap<String, String> getPinsForCertificatePinning() {
        return null;
    }

    public OkHttpClient getOkHttpClientWithoutCertificatePinning() {
        return updateClientWithInterceptors(WebServiceClient.getClient());
    }

    // Identity by default; subclasses override it to add interceptors to both the pinned and the
    // unpinned client.
    public OkHttpClient updateClientWithInterceptors(OkHttpClient client) {
        return client;
    }

    // Built once and cached, so repeated calls return the same handler and its captured default
    // does not change.
    public EIUncaughtExceptionHandler getUncaughtHandler() {
        if (this.eiUncaughtExceptionHandler == null) {
            this.eiUncaughtExceptionHandler = new EIUncaughtExceptionHandler();
        }
        return this.eiUncaughtExceptionHandler;
    }

    public void initSession() {
        SessionDiagnosisHelper.INSTANCE.addEventToHistory("EIApplication initSession has been called");
        createPreferences();
        cleanCaches();
    }

    // eiApplication is set before anything else so that getResourcesContext, used by
    // cleanDownloadProviderPath, is non-null; the locale is read only after the session has been
    // initialised.
    public void onCreate() {
        super.onCreate();
        eiApplication = this;
        EiSchedulers.INSTANCE.init();
        SessionDiagnosisHelper.INSTANCE.addInitSessionEvent("EIApplication onCreate()");
        initSession();
        CookieSyncManager.createInstance(this);
        locale = getApplicationLocale();
        cleanDownloadProviderPath();
        // By default each call builds a new manager, so the checked instance and the registered
        // one differ; a subclass returning null skips registration.
        if (getLifecycleComponentsManager() != null) {
            getLifecycleComponentsManager().registerCallbacks(this);
        }
    }

    public abstract void onPermissionDenied(FragmentManager fragmentManager, Permission permission);

    public void registerCurrentActivity(EIActivity eiActivity) {
        this.currentActivity = eiActivity;
    }

    // Sets wasInBackground on the Timer's own thread after 2000 ms unless
    // stopDetectBackgroundTransitionTimer cancels it first.
    public void startDetectBackgroundTransitionTimer() {
        this.backgroundTransitionTimer = new Timer();
        this.backgroundTransitionTimerTask = new TimerTask() {
            public void run() {
                EIApplication.this.wasInBackground = true;
            }
        };
        this.backgroundTransitionTimer.schedule(this.backgroundTransitionTimerTask, 2000);
    }

    // Cancelling the Timer also ends its thread; the flag is reset even if the task had already
    // fired.
    public void stopDetectBackgroundTransitionTimer() {
        if (this.backgroundTransitionTimerTask != null) {
            this.backgroundTransitionTimerTask.cancel();
        }
        if (this.backgroundTransitionTimer != null) {
            this.backgroundTransitionTimer.cancel();
        }
        this.wasInBackground = false;
    }

    // Clears only when the same instance is still registered, so a late call from a replaced
    // activity leaves the newer one in place.
    public void unregisterCurrentActivity(EIActivity eiActivity) {
        if (this.currentActivity == eiActivity) {
            this.currentActivity = null;
        }
    }

    public class EIUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Read when the handler is constructed, that is before it is installed as the default, so
         * it holds the previous handler and not itself.
         */
        private final Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();

        /**
         * The report is sent as a silent exception with the class name and message as text, then
         * the previous handler still gets the crash.
         */
        public void uncaughtException(Thread thread, Throwable ex) {
            AcraExtensionKt.handleSilentException(ACRA.getErrorReporter(), ex, Loglevel.ERROR, ex.getClass().getCanonicalName() + " : " + ex.getMessage());
            this.defaultUEH.uncaughtException(thread, ex);
        }
    }
}
