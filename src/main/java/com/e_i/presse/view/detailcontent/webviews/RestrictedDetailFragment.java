package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.poool.PooolWebInterface;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.PaywallPositionWebInterface;

/**
 * The fragment for the restricted article detail.
 */
public class RestrictedDetailFragment extends WebContentDetailFragment<RestrictedDetailFragment.Listener,
        RestrictedDetailFragmentViewModel> implements PaywallPositionWebInterface.Listener, PooolWebInterface.PooolModuleListener {

    /**
     * Keys are compared with the whole URI authority in hasHandledLink, so "subscribe-more" and
     * "essential-more" are separate keys and not prefixes of the others.
     */
    private static final String SUBSCRIBE_LINK_KEY = "subscribe";

    private static final String CONNECTION_LINK_KEY = "connection";

    private static final String MORE_INFO_LINK_KEY = "subscribe-more";

    private static final String ESSENTIAL_LINK_KEY = "essential";

    private static final String ESSENTIAL_MORE_INFO_LINK_KEY = "essential-more";

    /**
     * Paywall top in physical pixels. It stays -2 until the page script reports, and the script
     * sends -1 when no paywall element exists. The > 0 test in tagStaticPaywallIfNecessary rejects
     * both.
     */
    int paywallTopPosition = -2;

    /**
     * Scroll offset of the screen's bottom edge. It stays 0 until the first scroll event.
     */
    private int screenBottomScrollY = 0;

    /**
     * The listener for the events triggered by the controller package view.
     */
    public interface Listener extends ContentDetailFragmentListener {
        /**
         * To handle user clicks on the connection button.
         */
        void userHasClickedOnConnectionButton();

        /**
         * To handle user clicks on change offer button.
         */
        void userHasClickedOnChangeOffer();
    }

    /**
     * Sets the javascript functions that should be available to the WebView
     */
    @Override
    public void executeWebInterfaceJavaScript() {
        // Base interfaces are set up first. The script then polls every second and reports the
        // paywall's top in CSS pixels: viewport top plus window.scrollY, or -1 when absent.
        // Polling stops after the fourth tick whose value equals the previous one, and the counter
        // is never reset. With no paywall, the first tick already matches the initial -1, so
        // polling stops at tick 4. A paywall that stays at 500 is recorded at tick 1 and polling
        // stops at tick 5.
        super.executeWebInterfaceJavaScript();

        // Initializes the paywall's top position & listens to the changes
        executeJsFunction("\n" +
                "                let lastPaywallTopPosition = -1;\n" +
                "                let paywallPositionFixedCount = 0;\n" +
                "                let paywallInterval = setInterval(function() {\n" +
                "                    let paywallTopPosition = document.getElementsByClassName('paywall-4-wrapper') != null && document.getElementsByClassName('paywall-4-wrapper').length > 0\n" +
                "                        ? (document.getElementsByClassName('paywall-4-wrapper')[0].getBoundingClientRect()['top'] + window.scrollY) \n" +
                "                        : -1;\n" +
                "                    window.PaywallPositionWebInterface.paywallPosition(paywallTopPosition);\n" +
                "                    \n" +
                "                    if (paywallTopPosition != lastPaywallTopPosition) {\n" +
                "                        lastPaywallTopPosition = paywallTopPosition;\n" +
                "                    } else {\n" +
                "                        paywallPositionFixedCount++;\n" +
                "                        \n" +
                "                        if (paywallPositionFixedCount > 3) {\n" +
                "                            clearInterval(paywallInterval);\n" +
                "                        }\n" +
                "                    }\n" +
                "                }, 1000);\n" +
                "            ");
    }

    @Override
    public void handleScroll(int oldScrollY, int scrollY) {
        super.handleScroll(oldScrollY, scrollY);

        // getResources() needs an attached fragment, so scroll events arriving after detach are
        // skipped.
        if (getContext() != null) {
            // Uses the display height, not the WebView height. For example, scrollY 300 with
            // heightPixels 2000 gives 2300.
            screenBottomScrollY = scrollY + getResources().getDisplayMetrics().heightPixels;
            tagStaticPaywallIfNecessary();
        }
    }

    /**
     * Checks if the article detail view should handle the clicked link. In that case, react on the click and return true.
     *
     * @param uri the clicked link
     * @return true if the link is handled, false otherwise. If false, the base timeline view should handle the click.
     */
    @Override
    public boolean hasHandledLink(Uri uri) {
        // The authority must equal one of the keys. Unknown authorities, or a null listener,
        // return false and leave the link to the base handling.
        if (uri != null && !StringUtils.isEmpty(uri.getAuthority())) {
            if (listener != null) {
                switch (uri.getAuthority()) {
                    case CONNECTION_LINK_KEY:
                        // User clicked on "Connection" button
                        if(!viewModel.isPooolPaywall) {
                            AnalyticsHelper.tagClickOnConnectionInPaywall();
                        }

                        listener.userHasClickedOnConnectionButton();
                        return true;
                    case ESSENTIAL_LINK_KEY:
                        // User clicked on "Change offer" button
                        AnalyticsHelper.tagClickOnChangeOfferInPaywall();
                        // Without content, the subscribe tag is skipped, but the change offer
                        // still opens.
                        if (viewModel.getContent() != null) {
                            AnalyticsHelper.tagClickOnSubscribeButtonOnPaywall(viewModel.getContent().getUrl(), viewModel.isPooolPaywall);
                        }

                        listener.userHasClickedOnChangeOffer();
                        return true;
                    case SUBSCRIBE_LINK_KEY:
                    case MORE_INFO_LINK_KEY:
                        // User clicked on "i" button [more info] or "Subscribe" button
                        if(!viewModel.isPooolPaywall) {
                            AnalyticsHelper.tagClickOnMoreInfoInPaywall();
                        }

                        // Without content, the click is still consumed (returns true), but nothing
                        // opens.
                        if (viewModel.getContent() != null) {
                            AnalyticsHelper.tagClickOnSubscribeButtonOnPaywall(viewModel.getContent().getUrl(), viewModel.isPooolPaywall);
                            listener.userHasClickedOnSubscribeButton(viewModel.getContent().getUrl());
                        }

                        return true;
                    case ESSENTIAL_MORE_INFO_LINK_KEY:
                        // User clicked on "i" button [change offer] (paywall Essential)
                        AnalyticsHelper.tagClickOnMoreInfoForEssentialInPaywall();
                        listener.userHasClickedOnChangeOffer();
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Allows the paywall to be tagged again on a new page view.
     */
    public void hitPageViewEvent() {
        // Re-arms the flag shared by the static and isPooolPaywall display tags, so each page view
        // is tagged at most once.
        if (viewModel != null) {
            viewModel.canTagPaywall = true;
        }
    }

    /**
     * Checks if we have to increase the view count of this content or not.
     */
    @Override
    public boolean shouldIncrementViewCount() {
        // Restricted pages never count as a view.
        return false;
    }

    /**
     * Observes the user connection state to update the paywall's connection button.
     *
     * @see WebContentDetailFragment#onActivityCreated(Bundle)
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The observer is bound to the view lifecycle, so it is removed when the view is destroyed
        // and does not run script on a dead WebView.
        if (getViewLifecycleOwner() != null) {
            viewModel.isUserConnectedLiveData().observe(getViewLifecycleOwner(), isConnected -> {
                if (isConnected != null) {
                    // The script receives the negated state as a quoted string: "true" means the
                    // user is not connected.
                    executeJsFunction("changedBtConnect(\"" + !isConnected + "\")");
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The interfaces can only be added after super has created webView. The name
        // "PaywallPositionWebInterface" must match window.PaywallPositionWebInterface in the
        // polling script.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (webView != null) {
            webView.addJavascriptInterface(new PaywallPositionWebInterface(this), "PaywallPositionWebInterface");
            webView.addJavascriptInterface(new PooolWebInterface(this), PooolWebInterface.Companion.getTAG());
        }

        return view;
    }

    /**
     * Callback triggered when user clicks on the "Subscribe" button in POOOL paywall
     */
    @Override
    public void onSubscribeClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        // Only tags the click; navigation is left to the paywall script.
        AnalyticsHelper.Content.tagPooolPaywallClick(scenario, widget, button);
    }

    /**
     * Callback triggered when user clicks on the last custom button in POOOL paywall
     */
    @Override
    public void onCustomButtonClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        AnalyticsHelper.Content.tagPooolPaywallClick(scenario, widget, button);
    }

    /**
     * Callback triggered when user clicks on the discovery link in POOOL paywall
     */
    @Override
    public void onDiscoveryLinkClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        AnalyticsHelper.Content.tagPooolPaywallClick(scenario, widget, button);
    }

    /**
     * Callback triggered when user clicks on the "Login" button in POOOL paywall
     */
    @Override
    public void onLoginClick(@NonNull String scenario, @NonNull String widget, @NonNull String button) {
        AnalyticsHelper.Content.tagPooolPaywallClick(scenario, widget, button);
    }

    /**
     * Callback triggered when Poool paywall is seen by the user
     */
    @Override
    public void onPaywallSeen(@NonNull String scenario, @NonNull String widget) {
        // Shares canTagPaywall with the static paywall tag, so only the first paywall seen per
        // page view is tagged, until hitPageViewEvent re-arms it.
        if (viewModel.canTagPaywall) {
            viewModel.canTagPaywall = false;

            AnalyticsHelper.Content.tagPooolPaywallDisplay(scenario, widget);
        }
    }

    /**
     * Notifies the paywall position.
     */
    @Override
    public void paywallPosition(final int paywallPositionY) {
        // The script reports CSS pixels, and multiplying by density gives the same unit as the
        // scroll positions. For example, 801 at density 2.75 gives 2202.75, which truncates to
        // 2202.
        paywallTopPosition = (int) ((float) paywallPositionY * getResources().getDisplayMetrics().density);
    }

    /**
     * Tags the static paywall the first time the user sees it.
     */
    private void tagStaticPaywallIfNecessary() {
        // Fires once the screen's bottom edge passes the paywall top. With the paywall at 2202,
        // scrollY 300 and height 2000 give 2300, so it tags. A position of -2 or -1 never tags.
        if (paywallTopPosition > 0 && screenBottomScrollY > paywallTopPosition && viewModel.canTagPaywall) {
            viewModel.canTagPaywall = false;

            AnalyticsHelper.Content.tagPaywallDisplay();
        }
    }

    /**
     * Handles the "Fragment.setUserVisibleHint" lifecycle, in order to trigger analytics events when the fragment becomes visible.
     *
     * @param isVisibleToUser whether the fragment is now visible or not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Notifies POOOL's JS module that the page is displayed
            executeJsFunction("pooolAppViewDidAppear();");

            // Relies on the last scroll-based bottom edge, which is still 0 before any scroll, so
            // this only tags after an earlier scroll.
            tagStaticPaywallIfNecessary();
        }
    }

    @Override
    public RestrictedDetailFragmentViewModel createViewModel() {
        // Width and tablet flag are captured on the first creation; a stored instance keeps these
        // values.
        RestrictedDetailFragmentViewModel.Factory factory = new RestrictedDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getAvailableWidth(), getUserPath(), deviceIsTablet());
        return new ViewModelProvider(this, factory).get(RestrictedDetailFragmentViewModel.class);
    }
}
