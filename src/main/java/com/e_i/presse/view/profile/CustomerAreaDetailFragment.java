/*
 * Shows a customer-area web page taken from a WebMenu in a WebView, with a toolbar, a loading
 * overlay and support for file uploads. onCreateView builds the WebView and its file chooser,
 * onActivityCreated loads the URL and installs the WebViewClient, and onDestroyView tears them
 * down. Consent JavaScript from the view model's LiveData goes through executeJsFunction, which
 * buffers it in consentJs while a page loads, and onPageFinished then runs the buffered script and
 * clears it. The menu field must be set before onActivityCreated, because the view model factory
 * reads it there.
 */
package com.e_i.presse.view.profile;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

public class CustomerAreaDetailFragment extends FragmentBase implements CustomToolbar.Listener {

    /**
     * Request code that links the file chooser intent to its result in onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Pending callback from the page's file input. It is answered once and then cleared, with null
     * when a newer request replaces it.
     */
    private ValueCallback<Uri[]> uploadMessage;

    public WebMenu menu;

    private WebView webView;

    private CustomToolbar toolbar;

    private LoadingView loadingView;

    /**
     * One-slot buffer that keeps only the latest script arriving during a load, so a later script
     * overwrites an earlier one. The array also serves as the lock in onPageFinished.
     */
    private final String[] consentJs = new String[1];

    /**
     * True from view creation and from each onPageStarted until onPageFinished. While it is true,
     * scripts are buffered instead of run.
     */
    private boolean isWebViewLoading = true;

    /**
     * Links containing the web path are rewritten to the app path. For example,
     * /espace-client/factures becomes /espace-client-app/factures.
     */
    private static final String CUSTOMER_AREA_PATH = "/espace-client/";
    private static final String CUSTOMER_AREA_PATH_APP = "/espace-client-app/";

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_customer_area_detail_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory hands the current menu to the view model. If a model already exists for this
        // fragment, ViewModelProvider returns that one instead.
        CustomerAreaDetailFragmentViewModel.Factory factory = new CustomerAreaDetailFragmentViewModel.Factory(menu);
        CustomerAreaDetailFragmentViewModel viewModel = new ViewModelProvider(this, factory).get(CustomerAreaDetailFragmentViewModel.class);

        // Null or empty scripts are ignored. Any other script is run at once or buffered,
        // depending on the page state.
        viewModel.getConsentJavaScriptLiveData().observe(getViewLifecycleOwner(), (javascript) ->{
            if (!StringUtils.isEmpty(javascript)) {
                executeJsFunction(javascript);
            }
        });

        // With no menu the title is blank and getUrl yields an empty string.
        toolbar.setLabelText(viewModel.getMenu() != null ? viewModel.getMenu().getTitle() : "");

        // The consent-notice parameter is added before loading. fullUrl is kept because the client
        // compares it when deciding which navigations to intercept.
        final String fullUrl = DidomiHelper.addDisableNoticeParam(viewModel.getUrl());
        webView.loadUrl(fullUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                isWebViewLoading = false;
                // isWebViewLoading is already false at this point, so executeJsFunction evaluates
                // the buffered script directly instead of buffering it again; the slot is then
                // cleared so it runs only once.
                if (!StringUtils.isEmpty(consentJs[0])) {
                    synchronized (consentJs) {
                        executeJsFunction(consentJs[0]);
                        consentJs[0] = null;
                    }

                }
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isWebViewLoading = true;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigations are intercepted only when the current page is not the initially
                // loaded URL. On that first page, links follow the default handling.
                if (!view.getUrl().equals(fullUrl)) {

                    // Customer-area links stay in the WebView under the app path and show the
                    // loader again. Any other link is handed to an external app through
                    // ACTION_VIEW.
                    if (url.contains(CUSTOMER_AREA_PATH)) {
                        view.loadUrl(url.replace(CUSTOMER_AREA_PATH, CUSTOMER_AREA_PATH_APP));
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app handles this link, so it is ignored.
                        }
                    }
                    // Returning true stops the WebView from loading the original URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void executeJsFunction(String javascriptCode) {

        // Scripts are held back when there is no WebView or a page is loading. The next
        // onPageFinished runs the last script held.
        if (webView == null || isWebViewLoading) {
            consentJs[0] = javascriptCode;
        } else {
            // evaluateJavascript has to be called on the UI thread, so calls from other threads
            // are posted to the WebView.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                webView.evaluateJavascript(javascriptCode, null);
            } else {
                // Re-run on UI thread
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(javascriptCode, null);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes are ignored. parseResult turns a cancelled or empty result into
        // null, which still answers the page's callback.
        if(requestCode == FILECHOOSER_RESULTCODE) {
            if (null == uploadMessage) {
                return;
            }
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // Scripts arriving before this view's page has loaded are buffered rather than run.
            isWebViewLoading = true;
            loadingView = view.findViewById(R.id.loading_view);
            webView = view.findViewById(R.id.customer_area_webview);
            // JavaScript is needed for the site itself and for the consent scripts injected with
            // evaluateJavascript.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        WebChromeClient.FileChooserParams fileChooserParams) {
                    // A callback that is still pending is answered with null first, so the earlier
                    // request is not left without an answer when a new chooser opens.
                    if(uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;


                    Intent intent = fileChooserParams.createIntent();
                    try
                    {
                        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // Dropping the callback and returning false tells the WebView that no
                        // chooser was shown.
                        uploadMessage = null;
                        return false;
                    }
                    return true;
                }
            });

            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setListener(this);
        }

        return view;

    }

    @Override
    public void onDestroyView() {
        // toolbar is used without a null check, so this relies on onCreateView having produced a
        // view.
        toolbar.setListener(null);
        toolbar = null;
        if (webView != null) {
            // Loading a blank page stops the current page before the reference is dropped.
            webView.loadUrl("about:blank");
            webView = null;
        }

        loadingView = null;

        super.onDestroyView();

    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    @Override
    public void userHasClickedOnToolbar() {

        if (webView != null) {
            // Animates the scroll position from the current offset back to the top over 500 ms.
            ObjectAnimator animation = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
            animation.setDuration(500);
            animation.start();
        }
    }
}
