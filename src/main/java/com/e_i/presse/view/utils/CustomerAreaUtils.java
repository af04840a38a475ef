package com.e_i.presse.view.utils;

import com.e_i.presse.ApplicationData;

/**
 * The customer area of the website has an app version, without the site's header and footer,
 * under "/espace-client-app/" instead of "/espace-client/".
 */
public final class CustomerAreaUtils {

    private static final String CUSTOMER_AREA_PATH = "/espace-client/";
    private static final String CUSTOMER_AREA_FOR_APP_PATH = "/espace-client-app/";

    private CustomerAreaUtils() {
    }

    /**
     * The app version of a customer-area page, a path being a page of the authenticated website;
     * any other full URL is returned unchanged.
     */
    public static String getUrlOfCustomerAreaForApp(String url) {
        if (url == null) {
            return null;
        }
        final String urlForApp = url.replaceFirst(CUSTOMER_AREA_PATH, CUSTOMER_AREA_FOR_APP_PATH);
        return urlForApp.startsWith("/") ? ApplicationData.getAuthenticatedWebsiteBaseUrl() + urlForApp : urlForApp;
    }
}
