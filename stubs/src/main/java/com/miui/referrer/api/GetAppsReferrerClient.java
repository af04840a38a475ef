/*
 * Stand-in for Xiaomi's GetApps install referrer client (com.miui.referrer.api), which no registry
 * serves. The AppsFlyer SDK (served) asks it where the app was installed from; this host is no
 * Xiaomi phone and has no GetApps store, so the connection answers that the feature is missing.
 */
package com.miui.referrer.api;

import android.content.Context;

public final class GetAppsReferrerClient {

    /** The answer of a connection when the store's referrer service isn't on the device. */
    public static final int FEATURE_NOT_SUPPORTED = 2;

    public static final Companion Companion = new Companion();

    private GetAppsReferrerClient() {
    }

    public static final class Companion {
        public Builder newBuilder(final Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }

    public void startConnection(final GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public boolean isReady() {
        return false;
    }

    /** There is no referrer without the store. */
    public GetAppsReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected to the GetApps store");
    }

    public void endConnection() {
    }
}
