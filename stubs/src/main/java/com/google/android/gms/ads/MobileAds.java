// Stand-in for com.google.android.gms.ads.MobileAds of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Starts the ads stand-in. It needs no network, so initialisation completes on the next turn of the
 * main thread.
 */
public final class MobileAds {

    private static final Set<WebView> registeredWebViews = Collections.newSetFromMap(new WeakHashMap<>());
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus(initialized));
            }
        });
    }

    /**
     * Records the web view as one whose pages show ads of the app; the stand-in serves no web ads,
     * so the record is all it keeps.
     */
    public static void registerWebView(WebView webView) {
        registeredWebViews.add(webView);
    }

    public static boolean isWebViewRegistered(WebView webView) {
        return registeredWebViews.contains(webView);
    }
}
