package com.e_i.presse.view.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.ei.EIApplication;

/**
 * Leaving the app: links in a browser (or the app that handles them), the app's page in the
 * store, the system's notification settings; and recognising the links of the website and the
 * app's own deep links.
 */
public final class NavigationUtils {

    private static final String STORE_APP_URL = "market://details?id=";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";
    private static final String WWW_PREFIX = "www.";

    private NavigationUtils() {
    }

    /**
     * Opens the URL in the app that handles it (a browser for a web page). A URL starting with
     * "//" is taken as https. Returns false for an empty URL or when no app can open it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || url == null || url.trim().isEmpty()) {
            return false;
        }
        String fullUrl = url.startsWith("//") ? "https:" + url : url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullUrl));
        // a browser opens the website's links: the app's own filter would hand them back to it
        if (isUrlOfWebsite(fullUrl)) {
            intent.setSelector(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER));
        }
        return start(context, intent);
    }

    /**
     * Opens the app's page in the store app, or on the store's website when there is no store app.
     */
    public static void openApplicationPlayStorePage(Context context) {
        String packageName = context.getPackageName();
        if (!startView(context, Uri.parse(STORE_APP_URL + packageName))) {
            startView(context, Uri.parse(STORE_WEB_URL + packageName));
        }
    }

    /**
     * Opens the store page given by the backend; without one, or when it can't be opened, the
     * app's own page.
     */
    public static void openApplicationPlayStorePage(Context context, String url) {
        if (!openUrl(context, url)) {
            openApplicationPlayStorePage(context);
        }
    }

    /**
     * The notification settings of the app (Android 8 and later), else its details page.
     */
    public static void openSystemNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        start(context, intent);
    }

    /**
     * The website's domain, without "www." ("example.fr" for "https://www.example.fr").
     */
    public static String getDomainOfWebsite() {
        return getDomain(Uri.parse(ApplicationData.getWebsiteBaseUrl()).getHost());
    }

    /**
     * True for an absolute link to the website or one of its subdomains (its host is the
     * website's domain or ends with "." and that domain).
     */
    public static boolean isUrlOfWebsite(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String domain = getDomainOfWebsite();
        if (host == null || domain == null || domain.isEmpty()) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * True for a link of the app's own scheme; the comparison is case-sensitive.
     */
    public static boolean isDeepLinkOfApp(Uri uri) {
        return uri != null && uri.getScheme() != null
                && uri.getScheme().equals(EIApplication.getApplication().getString(R.string.deeplink_scheme));
    }

    private static String getDomain(String host) {
        if (host == null) {
            return null;
        }
        String domain = host.toLowerCase();
        return domain.startsWith(WWW_PREFIX) ? domain.substring(WWW_PREFIX.length()) : domain;
    }

    private static boolean startView(Context context, Uri uri) {
        return start(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Outside an activity (e.g. from the application), the activity starts in a new task.
     */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
