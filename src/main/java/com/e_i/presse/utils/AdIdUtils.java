package com.e_i.presse.utils;

import com.e_i.presse.SessionData;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.ei.EIApplication;
import com.ei.utils.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The device's advertising id, read from Google Play services for the session and the audience
 * measurement. A user who limited ad tracking, or a device without Play services, has none.
 */
public class AdIdUtils {

    // Play services answer through a blocking call, never made on the main thread.
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private AdIdUtils() {
    }

    public static void updateUserAdId() {
        EXECUTOR.execute(() -> {
            String adId = null;
            try {
                final AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(EIApplication.getApplication());
                if (!info.isLimitAdTrackingEnabled()) {
                    adId = info.getId();
                }
            } catch (Exception e) {
                Log.e(e);
            }
            SessionData.setUserAdId(adId);
            AnalyticsHelper.setUserAdId(adId);
        });
    }
}
