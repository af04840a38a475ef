/*
 * Hosts a detail content rendered as HTML in a web view. onCreateView wires the views and the
 * script bridges; onActivityCreated then creates the view model and observes its page, consent,
 * login and zoom values, loading the page once it arrives. After each page load the bridge scripts
 * are injected, the ad bridge reports the page's ad slots and the ad helper draws ads over them.
 * Link taps never navigate the web view: the subclass may consume them, otherwise the host
 * listener gets them. onDestroyView releases the web view and ad helper and nulls the fields,
 * which the script and scroll paths check.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdInformations;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdsHelper;
import com.e_i.presse.view.common.CustomWebView;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.consent.ConsentForceRecollectionView;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentBase;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.DigitekaWebInterface;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.GamAdsJavaScriptInterface;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.HeightObserverWebInterface;

import java.util.Map;

/**
 * Base of the detail screens drawn in a web view (article, restricted, rich and rich live). The
 * page comes from the view model, built from the templates; the subclass handles its own links in
 * hasHandledLink, every other link goes to the host. The GAM ads of the page are drawn over it, and
 * the consent wall when the configuration asks for it and the ad purposes are not authorised.
 */
public abstract class WebContentDetailFragment<L extends ContentDetailFragmentListener, VM extends WebContentDetailFragmentViewModel>
        extends ContentDetailFragmentBase<L> implements CustomWebView.ScrollChangeListener,
        CustomWebView.NestedScrollListener, DigitekaWebInterface.Listener, HeightObserverWebInterface.Listener,
        GamAdsHelper.Listener, ConsentForceRecollectionView.Listener {

    /**
     * Set in onActivityCreated; the bar analytics methods below use it directly and rely on that
     * having run.
     */
    protected VM viewModel;
    /**
     * Set in onCreateView and cleared in onDestroyView; code that may run after the view is gone
     * checks it for null.
     */
    protected CustomWebView webView;

    private LoadingView loadingView;
    private ConsentForceRecollectionView consentView;
    private HeightObserverWebInterface heightObserverWebInterface;
    private GamAdsJavaScriptInterface gamAdsJavaScriptInterface;
    private GamAdsHelper gamAdsHelper;

    /**
     * Zoom the page was built with: later zoom changes are applied relatively to it.
     */
    private float initialZoom = 1f;

    public abstract VM createViewModel();

    /**
     * @return true if the subclass consumed the link.
     */
    public abstract boolean hasHandledLink(Uri uri);

    /**
     * Whether opening this page counts as a view of the content.
     */
    public abstract boolean shouldIncrementViewCount();

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_web_content_detail_layout;
    }

    public int getAvailableWidth() {
        return getAvailableWidthOf(webView);
    }

    @Override
    public ContentBase getDetailContent() {
        return viewModel != null ? viewModel.getContent() : null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            bindDetailBars(view);
            loadingView = view.findViewById(R.id.loading_view);
            consentView = view.findViewById(R.id.consent_force_recollection_view);
            consentView.setListener(this);
            webView = view.findViewById(R.id.webview);

            // JavaScript must be on for the bridge objects registered below and for the scripts
            // run after each page load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addScrollChangeListener(this);
            webView.setNestedScrollListener(this);
            webView.addJavascriptInterface(new DigitekaWebInterface(this), DigitekaWebInterface.TAG);
            heightObserverWebInterface = new HeightObserverWebInterface(this, view.getContext());
            webView.addJavascriptInterface(heightObserverWebInterface, HeightObserverWebInterface.TAG);
            gamAdsJavaScriptInterface = new GamAdsJavaScriptInterface(view.getContext());
            webView.addJavascriptInterface(gamAdsJavaScriptInterface, GamAdsJavaScriptInterface.TAG);
            // The helper gets the web view, its container, this fragment as listener and the ad
            // bridge; it is released in onDestroyView.
            gamAdsHelper = new GamAdsHelper(view.getContext(), webView, view.findViewById(R.id.web_view_container), this,
                    gamAdsJavaScriptInterface, new DfpAdLoaderHelper(getActivity()));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // handleLinkClick always returns true, so no navigation is ever loaded in the
                    // web view itself.
                    return handleLinkClick(request.getUrl());
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Bridge scripts need a loaded document, so they are injected again on each
                    // finished load.
                    executeWebInterfaceJavaScript();
                }
            });
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = createViewModel();
        // The page's CSS font size already includes this zoom, so later text zoom is scaled
        // relative to it.
        initialZoom = BaseApplication.getApplication().getZoomRepository().getZoomValue();
        observeDetailBars(viewModel.isCommentsActivatedOnContent(), viewModel.shouldHideSubscriptionButton(),
                viewModel.getSuggestedContent());
        // The loader stays until the first page value, null or not, arrives.
        loadingView.setVisibility(View.VISIBLE);

        viewModel.getHtmlLiveData().observe(getViewLifecycleOwner(), html -> {
            loadingView.setVisibility(View.GONE);
            if (html == null) {
                // No template: nothing can be shown.
                userHasClickedOnBackButton();
                return;
            }
            // The website base URL lets relative links and resources of the templates resolve
            // against the site.
            webView.loadDataWithBaseURL(ApplicationData.getWebsiteBaseUrl(), html, "text/html", "utf-8", null);
            // Runs on each non-null page posted, not once per fragment.
            if (shouldIncrementViewCount()) {
                viewModel.incrementContentViewCount();
            }
        });
        // posted once the configuration has set isRecollectionActivated, and on each consent change
        viewModel.adPurposesAuthorized().observe(getViewLifecycleOwner(), authorized ->
                consentView.handleVisibility(viewModel.isRecollectionActivated && !Boolean.TRUE.equals(authorized)));
        viewModel.isUserConnectedLiveData().observe(getViewLifecycleOwner(), connected -> consentView.handleUserStatus(connected));
        viewModel.getZoom().observe(getViewLifecycleOwner(), zoom -> {
            if (zoom != null && initialZoom != 0f) {
                // Text zoom is the ratio to the build zoom: built at 1.0 then set to 1.5 gives
                // 150; built at 1.5 then back to 1.0 gives 67. A zero build zoom is skipped,
                // avoiding a division by zero.
                webView.getSettings().setTextZoom(Math.round(zoom / initialZoom * 100));
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The ad helper is released before the web view is destroyed, and the fields are nulled so
        // late scripts and scroll events find no view.
        gamAdsHelper.onDestroy();
        gamAdsHelper = null;
        webView.setNestedScrollListener(null);
        webView.destroy();
        webView = null;
        loadingView = null;
        consentView.setListener(null);
        consentView = null;
        super.onDestroyView();
    }

    /**
     * Runs a script in the page; ignored once the view is gone.
     */
    public void executeJsFunction(String javaScript) {
        if (webView != null && !StringUtils.isEmpty(javaScript)) {
            // Posting runs the script on the view's thread, so bridge callbacks may call this; the
            // second check covers a view destroyed before the post runs.
            webView.post(() -> {
                if (webView != null) {
                    webView.evaluateJavascript(javaScript, null);
                }
            });
        }
    }

    /**
     * Sets the scripts of the javascript bridges once the page is loaded. Subclasses add theirs
     * after these.
     */
    public void executeWebInterfaceJavaScript() {
        executeJsFunction(DigitekaWebInterface.JavaScript);
        executeJsFunction(heightObserverWebInterface.getJavaScript());
        // The ad bridge script is added only when the view model allows ads, so other pages never
        // report ad slots.
        if (viewModel != null && viewModel.shouldGamAdsBeDisplayed()) {
            executeJsFunction(gamAdsJavaScriptInterface.getJavaScript());
        }
    }

    /**
     * The suggestion shows up once the reader reaches the end of the page.
     */
    public void handleScroll(int oldScrollY, int scrollY) {
        if (webView != null) {
            // Content height is in CSS pixels and is scaled by density to compare with scroll
            // values. Example: 2000 at density 2 gives 4000; with a 1000-pixel-high view, scrollY
            // 3000 reaches the bottom.
            float pageBottom = webView.getContentHeight() * getResources().getDisplayMetrics().density;
            if (scrollY + webView.getHeight() >= pageBottom) {
                ContentLight shownSuggestion = revealSuggestion();
                if (shownSuggestion != null) {
                    viewModel.tagSuggestionShown(shownSuggestion);
                }
            }
        }
    }

    boolean handleLinkClick(Uri uri) {
        // Unhandled non-null links go to the host listener; without a listener they are dropped,
        // never loaded.
        if (hasHandledLink(uri)) {
            return true;
        }
        if (listener != null && uri != null) {
            listener.userHasClickedOnLink(uri.toString());
        }
        return true;
    }

    //region Analytics of the bars

    @Override
    public void tagClickOnCommentButton() {
        viewModel.tagClickOnCommentButton(true);
    }

    @Override
    public void tagClickOnShareButton() {
        viewModel.tagClickOnShareBottom();
    }

    @Override
    public void tagClickOnSubscribeButton(String label) {
        viewModel.tagClickOnSubscriptionInToolBar(label, viewModel.getContent().getUrl());
    }

    @Override
    public void tagSuggestionOpening(ContentLight suggestion) {
        viewModel.tagSuggestionOpening(suggestion);
    }

    //endregion

    //region ConsentForceRecollectionView.Listener

    @Override
    public void userHasClickedOnConnexionButtonInConsent(boolean folded) {
        if (listener != null) {
            listener.userHasClickedOnConnectionButton();
        }
    }

    @Override
    public void userHasClickedOnSubscribeButtonInConsent(boolean folded) {
        userHasClickedOnSubscribeButton();
    }

    @Override
    public void userHasClickedOnConsentFold(boolean folded) {
        consentView.handleViewState(!folded);
    }

    @Override
    public void userHasClickedOnCMPButtonInConsent(boolean folded) {
        if (listener != null) {
            listener.userHasClickedOnCmpButton();
        }
    }

    //endregion

    //region Web view listeners

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only vertical positions are used.
        handleScroll(oldt, t);
    }

    @Override
    public void isNestedScrolling(boolean value) {
        // While the page scrolls a nested element, the pager holding this fragment is kept from
        // swiping.
        ContentDetailHolderFragment.disablePagerScrollOf(this, value);
    }

    @Override
    public void playerHasPlayed() {
        if (getDetailContent() != null) {
            AnalyticsHelper.tagUserHasLaunchedDigitekaPlayerInDetailContent(getDetailContent().getUrl());
        }
    }

    /**
     * The ads drawn over the page follow its slots when the page reflows.
     */
    @Override
    public void onHeightChanged(int height) {
        // Reflows reported before the helper is ready are dropped.
        if (gamAdsHelper != null && gamAdsHelper.isReady()) {
            gamAdsHelper.configurationHasChanged(true);
        }
    }

    /**
     * Asks the page for its ad slots once the ad script is ready.
     */
    @Override
    public void onGamAdsHelperReady() {
        // Sent through executeJsFunction, so it is dropped if the view is already gone.
        executeJsFunction(GamAdsJavaScriptInterface.TAG + ".collectAds();");
    }

    @Override
    public void onAdInformationsReceived(@NonNull Map<String, AdInformations> adInformations) {
        // Ads load only while the helper exists, the content is known and the view model allows
        // ads; the web view's available width sizes them.
        if (gamAdsHelper != null && getDetailContent() != null && viewModel.shouldGamAdsBeDisplayed()) {
            gamAdsHelper.loadAds(adInformations, getDetailContent(), getAvailableWidth());
        }
    }

    //endregion
}
