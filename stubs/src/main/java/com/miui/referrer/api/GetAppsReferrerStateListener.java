/*
 * Stand-in for Xiaomi's GetApps install referrer listener (com.miui.referrer.api): see
 * GetAppsReferrerClient.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
