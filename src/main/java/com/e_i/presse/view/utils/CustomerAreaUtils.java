package com.e_i.presse.view.utils;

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
     * The app version of a customer-area page; any other URL is returned unchanged.
     */
    public static String getUrlOfCustomerAreaForApp(String url) {
        if (url == null) {
            return null;
        }
        return url.replaceFirst(CUSTOMER_AREA_PATH, CUSTOMER_AREA_FOR_APP_PATH);
    }
}
