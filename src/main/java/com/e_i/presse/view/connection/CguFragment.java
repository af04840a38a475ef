/*
 * Shows the terms-of-use web page inside a toolbar screen and, in validation mode, lets the user
 * accept those terms. The page URL is the website base URL plus a fixed path, passed through
 * DidomiHelper before loading. While a page loads, the web view is hidden and the loading view is
 * shown; once it finishes, the two swap back. Accepting asks the inherited listener to close the
 * screen and then tells the CguFragmentListener that the terms were accepted. Both listeners and
 * all bound views are dropped in onDestroyView.
 */
package com.e_i.presse.view.connection;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

public class CguFragment extends FragmentBase implements CustomToolbar.Listener {

    /**
     * Relative path appended by getCguUrl to ApplicationData's website base URL.
     */
    private static final String CGU_RELATIVE_URL = "/espace-client-app/cgau";

    private WebView cguWebView;
    CustomToolbar toolbar;
    private TextView validateTextView;
    private Group validationGroup;
    LoadingView loadingView;
    /**
     * Read only while onCreateView builds the view, so switching modes later has no effect until
     * the view is recreated.
     */
    private Boolean isValidationMode = false;

    /**
     * Cleared in onDestroyView, so setListener must be called again whenever the view is rebuilt.
     */
    private CguFragmentListener customListener;

    public interface CguFragmentListener {
        void userHasValidatedCgu();
    }

    private String getCguUrl() {
        return ApplicationData.getWebsiteBaseUrl() + CGU_RELATIVE_URL;
    }

    /**
     * Must be called before onCreateView runs; it picks the toolbar label and leaves the accept
     * button group visible.
     */
    public void activateValidationMode() {
        isValidationMode = true;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_cgu_layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns no view, nothing is bound and every field stays null.
        if (view != null) {
            toolbar = view.findViewById(R.id.cgu_toolbar);
            toolbar.setListener(this);
            if (isValidationMode) {
                toolbar.setLabelText(R.string.account_validate_cgu);
            } else {
                toolbar.setLabelText(R.string.account_action_cgu);
            }

            cguWebView = view.findViewById(R.id.cgu_web_view);
            cguWebView.getSettings().setJavaScriptEnabled(true);
            WebViewClient webClient = new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // loadingView is only looked up after loadUrl has been issued, and both views
                    // are nulled in onDestroyView, so a callback arriving before binding or after
                    // destruction changes nothing.
                    if (cguWebView != null && loadingView != null) {
                        cguWebView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (cguWebView != null && loadingView != null) {
                        cguWebView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            };
            cguWebView.setWebViewClient(webClient);
            cguWebView.loadUrl(DidomiHelper.addDisableNoticeParam(getCguUrl()));

            validateTextView = view.findViewById(R.id.cgu_action_validate);
            validateTextView.setOnClickListener(v -> {
                // Nothing happens unless both listeners are set; the screen is closed first, then
                // acceptance is reported.
                if (customListener != null && listener != null) {
                    // Fermer le Fragment modale
                    listener.userHasClickedOnBackButton();
                    // Message indiquant à l'Activity que l'utilisateur accepte les CGU
                    customListener.userHasValidatedCgu();
                }
            });

            validationGroup = view.findViewById(R.id.cgu_validation_group);
            // Outside validation mode the accept controls are hidden, leaving a read-only page.
            if (!isValidationMode) {
                validationGroup.setVisibility(View.GONE);
            }

            loadingView = view.findViewById(R.id.cgu_loading_view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the click handlers so they no longer reach this fragment once its view is gone.
        toolbar.setListener(null);
        validateTextView.setOnClickListener(null);

        toolbar = null;
        cguWebView = null;
        validateTextView = null;
        validationGroup = null;
        loadingView = null;
        customListener = null;
    }

    public void setListener(CguFragmentListener newListener) {
        customListener = newListener;
    }

    //////////////////
    // Toolbar Listener
    //////////////////

    @Override
    public void userHasClickedOnRightButton() {
        // No op
    }

    @Override
    public void userHasClickedOnToolbar() {
        // No op
    }

    /**
     * Back presses are forwarded to the inherited listener when one is set and are otherwise
     * ignored.
     */
    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }
}
