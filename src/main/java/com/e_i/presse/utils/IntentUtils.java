package com.e_i.presse.utils;

import android.content.Intent;

import com.ei.EIApplication;

/**
 * Checks on intents before they are started.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * @return true when an activity of the device can handle the intent, so starting it won't fail.
     */
    public static boolean isIntentSafe(Intent intent) {
        return !EIApplication.getResourcesContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
