/*
 * Stand-in for AppsFlyer's optional licence verification module (com.appsflyer.lvl), which no
 * registry serves. The AppsFlyer SDK (served) calls it when it starts; on this JVM host its absence
 * is a NoClassDefFoundError. There is no licence server here: every check is refused.
 */
package com.appsflyer.lvl;

import android.content.Context;

public final class AppsFlyerLVL {

    /** The answer of a licence check. */
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception error);
    }

    private AppsFlyerLVL() {
    }

    /** Refuses: no licence server answers here. */
    public static void checkLicense(final long nonce, final Context context, final resultListener listener) {
        listener.onLvlFailure(new Exception("No licence server"));
    }
}
