/*
 * Adapts the AppsFlyer conversion listener so that subclasses only receive deep links. On app-open
 * attribution, a non-empty value stored under the af_dp key is passed to handleAppsFlyerDeepLink.
 * The conversion and failure callbacks do nothing.
 */
package com.e_i.presse.helpers.appsflyer;

import androidx.annotation.NonNull;

import com.e_i.presse.core.utils.StringUtils;

import java.util.Map;

public abstract class AppsFlyerConversionListener implements com.appsflyer.AppsFlyerConversionListener {

    private static final String DEEPLINK_KEY = "af_dp";

    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {

    }

    @Override
    public void onConversionDataFail(String s) {

    }

    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        if(map.containsKey(DEEPLINK_KEY)) {
            handleDeepLink(map.get(DEEPLINK_KEY));
        }
    }

    private void handleDeepLink(String deeplink) {
        if(!StringUtils.isEmpty(deeplink)){
            handleAppsFlyerDeepLink(deeplink);
        }
    }

    @Override
    public void onAttributionFailure(String s) {

    }

    /**
     * Receives only non-empty strings, because handleDeepLink filters out empty values before
     * calling it.
     */
    public abstract void handleAppsFlyerDeepLink(@NonNull String deeplink);

}
