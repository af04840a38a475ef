/*
 * Builds a list row that hosts a Digiteka smart video player inside a WebView. All setup runs once
 * in the constructor: it configures the WebView, builds a small HTML page from session, consent
 * and app settings, and loads it; no bind step reloads it per position. The WebView does not open
 * links itself but passes them to an external app. The page's JavaScript reports playback through
 * DigitekaWebInterface to playerHasPlayed, which records an analytics event.
 */
package com.e_i.presse.view.contentlist.viewholder;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.DigitekaWebInterface;

public class DigitekaBlockViewHolder extends RecyclerView.ViewHolder implements DigitekaWebInterface.Listener {


    @SuppressLint("SetJavaScriptEnabled")
    public DigitekaBlockViewHolder(@NonNull View itemView) {
        super(itemView);
        WebView webView = itemView.findViewById(R.id.digiteka_webview);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Exposes the interface to page scripts as window.DigitekaWebInterface; the interface
        // holds this holder as its Listener, which is how playback callbacks reach
        // playerHasPlayed.
        webView.addJavascriptInterface(new DigitekaWebInterface(this), "DigitekaWebInterface");
        webView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.background));
        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from navigating itself, so the player page stays
            // loaded and every link becomes an ACTION_VIEW intent; if no app can handle it, the
            // exception is swallowed and nothing happens.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; stay on the player page.
                }
                return true;
            }
        });

        // Width cap in CSS pixels for the player wrapper, chosen by the is_tablet resource: on a
        // tablet the style becomes max-width: 690px, elsewhere 414px.
        String maxSize = itemView.getContext().getResources().getBoolean(R.bool.is_tablet) ? "690" : "414";
        // A missing ad id or consent string falls back to an empty string, so the script variables
        // below never receive the text null.
        String userId = !StringUtils.isEmpty(SessionData.getUserAdIdForDigiteka()) ? SessionData.getUserAdIdForDigiteka() : "";

        String encodedConsentString = SessionData.getUserAuthorisation() != null && !StringUtils.isEmpty(SessionData.getUserAuthorisation().getEncodedConsentString()) ? SessionData.getUserAuthorisation().getEncodedConsentString() : "";
        String zone = itemView.getContext().getString(R.string.digiteka_zone);

        String html = "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<style>#ultimedia_wrapper{max-width: %spx;margin: auto;}</style>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1' id='mvp' />" +
                "</head>" +
                "<body>" +
                "<div id='ultimedia_wrapper'></div>" +
                "<script>" +
                "var ULTIMEDIA_target = 'ultimedia_wrapper';" +
                String.format("var ULTIMEDIA_mdtk = '%s';", ApplicationData.getDigitekaAppMDTK()) +
                "var ULTIMEDIA_zone = '"+zone+"';" +
                "var ULTIMEDIA_async = 'true';" +
                String.format("var ULTIMEDIA_idfa = '%s';", userId) +
                String.format("var ULTIMEDIA_gdprconsentstring = '%s';", encodedConsentString) +
                String.format("var ULTIMEDIA_urlfacebook = '%s';", ApplicationData.getWebsiteBaseUrl()) +
                "var scriptURL = 'https://www.ultimedia.com/js/common/smart.js';" +
                "var script = document.createElement('script');" +
                "script.type = 'text/javascript';" +
                "script.src = scriptURL;" +
                "var head = document.getElementsByTagName('head')[0];" +
                "head.appendChild(script);" +
                "</script>" +
                "</body>" +
                "</html>";
        // Fills the one %s left, the max-width in the style block; the inner String.format calls
        // were already resolved during concatenation.
        html = String.format(html, maxSize);

        // A null MIME type defaults to text/html; the base URL, the website address passed through
        // DidomiHelper.addDisableNoticeParam, becomes the page origin used for relative URLs and
        // DOM storage.
        webView.loadDataWithBaseURL(DidomiHelper.addDisableNoticeParam(ApplicationData.getWebsiteBaseUrl()), html, null, null, null);
    }

    /**
     * The inflated layout must contain digiteka_webview, or the constructor fails when it calls
     * getSettings on a null view.
     */
    public static DigitekaBlockViewHolder newInstance(ViewGroup parent) {
        return new DigitekaBlockViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.block_digiteka_smart_player_layout));
    }

    @Override
    public void playerHasPlayed() {
        AnalyticsHelper.tagUserHasLaunchedDigitekaPlayerOnHomePage();
    }
}
