/*
 * Displays one HTML component in a full-screen WebView with JavaScript and DOM storage on. The
 * source comes from htmlText through the view model built in onActivityCreated. A null source is
 * reported as a close, a network URL is loaded as a page, and any other text is rendered as HTML
 * against the website base URL. Main-frame navigations started by a user gesture are not followed;
 * they are handed to the Listener. onDestroyView destroys the WebView.
 */
package com.e_i.presse.view.contentviewer.freehtml;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.FragmentBase;

/**
 * Shows a free HTML component of a rich content full screen. Links of the component go to the
 * host.
 */
public class FreeHtmlComponentFragment extends FragmentBase<FreeHtmlComponentFragment.Listener> {

    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnClose();

        void userHasClickedOnLink(String link);
    }

    /**
     * The HTML of the component, or the address of its page. Must be set before the view is
     * created.
     */
    public String htmlText;

    private WebView webView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_free_html_component_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            webView = view.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Sub-frame loads and navigations without a user gesture, such as ones started
                    // by a script, return false, so the WebView loads them itself; only a tapped
                    // link in the main frame leaves the component.
                    if (!request.isForMainFrame() || !request.hasGesture()) {
                        return false;
                    }
                    if (listener != null) {
                        listener.userHasClickedOnLink(request.getUrl().toString());
                    }
                    // Returning true cancels the load in the WebView even when no listener is
                    // attached, so the page stays where it is.
                    return true;
                }
            });
            view.findViewById(R.id.close_button).setOnClickListener(v -> {
                if (listener != null) {
                    listener.userHasClickedOnClose();
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FreeHtmlComponentFragmentViewModel viewModel = new ViewModelProvider(this,
                new FreeHtmlComponentFragmentViewModel.Factory(htmlText)).get(FreeHtmlComponentFragmentViewModel.class);
        viewModel.getUrl().observe(getViewLifecycleOwner(), source -> {
            if (source == null) {
                if (listener != null) {
                    listener.userHasClickedOnClose();
                }
            } else if (URLUtil.isNetworkUrl(source)) {
                webView.loadUrl(source);
            } else {
                // The base URL lets relative links and resources in the markup resolve against the
                // website; the null last argument sets no history URL.
                webView.loadDataWithBaseURL(ApplicationData.getWebsiteBaseUrl(), source, "text/html", "utf-8", null);
            }
        });
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
