/*
 * Configures EIApplication for the tests that name it as their Robolectric application. It sets a
 * French locale, default preferences, fixed crash log settings and no file provider path.
 * getSessionManager creates one TestSessionManager on its first call and returns the same one
 * afterwards. That manager reports a ten-minute session, and its init does nothing. A permission
 * refusal fails the test by throwing AssertionError.
 */
package com.ei;

import androidx.fragment.app.FragmentManager;

import com.ei.preferences.EIPreferences;
import com.ei.session.EISessionManager;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.Locale;

/**
 * The smallest EIApplication for the tests of com.ei: French locale, a session of ten minutes.
 */
public class TestEiApplication extends EIApplication {

    /**
     * 10 × 60 × 1000 = 600000 milliseconds, which is ten minutes. The L suffix makes the product a
     * long.
     */
    public static final long SESSION_DURATION = 10 * 60 * 1000L;

    private EISessionManager sessionManager;

    public static class TestSessionManager extends EISessionManager {
        @Override
        public long sessionDuration() {
            return SESSION_DURATION;
        }

        @Override
        public void init() {
            // Nothing to prepare for the tests.
        }
    }

    @Override
    public void cleanCaches() {
        // No cache in the tests.
    }

    @Override
    public EIPreferences createPreferences() {
        return new EIPreferences(this, EIPreferences.DEFAULT_NAME);
    }

    @Override
    public Locale getApplicationLocale() {
        return Locale.FRANCE;
    }

    @Override
    public String getFileDownloadedProviderPath() {
        return null;
    }

    @Override
    public EISessionManager getSessionManager() {
        // The manager is created on the first call and kept, so later calls return the same
        // instance.
        if (sessionManager == null) {
            sessionManager = new TestSessionManager();
        }
        return sessionManager;
    }

    @Override
    public String getLogcrashAppName() {
        return "test";
    }

    @Override
    public String getLogcrashURL() {
        return "http://localhost/logcrash";
    }

    @Override
    public String getLogcrashUsername() {
        return "test";
    }

    @Override
    public void onPermissionDenied(FragmentManager fragmentManager, Permission permission) {
        // Reaching this means a test asked for a permission, and the permission's name goes into
        // the failure message.
        throw new AssertionError("No permission is asked in the tests: " + permission.name);
    }
}
