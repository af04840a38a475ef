/*
 * Shows a rich article in a WebView and turns taps on special links inside the rendered page into
 * native actions. The fragment builds its view model through a factory fed with the content, the
 * content list, the available width, the user path and the tablet flag; the view model builds the
 * page HTML and exposes a stream of consent JavaScript. onCreateView configures the WebView and
 * registers a JavaScript bridge whose consent callbacks are forwarded to the view model, while
 * onActivityCreated runs each non-empty consent script it receives inside the page. hasHandledLink
 * maps custom link authorities to calls on the host listener.
 */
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
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.ConsentModuleWebInterface;

import java.util.List;

public class RichContentDetailFragment extends WebContentDetailFragment<RichContentDetailFragment.Listener,
        RichContentDetailFragmentViewModel> implements ConsentModuleWebInterface.Listener {

    /**
     * Link authorities recognised by hasHandledLink; the first two are matched as substrings of
     * the authority, the last must match it exactly.
     */
    private static final String MAIN_IMAGE_LINK_KEY = "mainImage";
    private static final String COMPONENT_LINK_KEY = "component";
    private static final String SHOW_NOTICE_KEY = "showNotice";

    @Override
    public RichContentDetailFragmentViewModel createViewModel() {
        // ViewModelProvider calls the factory only when no view model of this class is already
        // stored for this fragment, so these values are captured when the view model is first
        // created.
        RichContentDetailFragmentViewModel.Factory factory =
                new RichContentDetailFragmentViewModel.Factory(
                        BaseApplication.getApplication(), content, contentList, getAvailableWidth(), getUserPath(), deviceIsTablet()
                );
        return new ViewModelProvider(this, factory).get(RichContentDetailFragmentViewModel.class);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getViewLifecycleOwner() != null) {
            // Observed on the view lifecycle, so script delivery stops when the view is destroyed;
            // an empty value is skipped because there is nothing to run.
            viewModel.getConsentJavaScriptLivaData().observe(getViewLifecycleOwner(), value -> {
                if (!StringUtils.isEmpty(value)) {
                    executeJsFunction(value);
                }
            });
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Page scripts must call the bridge by the name from
        // ConsentModuleWebInterface.Companion.getTAG(); DOM storage and automatic window opening
        // are enabled for those scripts.
        if (webView != null) {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            ConsentModuleWebInterface cmwi = new ConsentModuleWebInterface(this);
            webView.addJavascriptInterface(cmwi, ConsentModuleWebInterface.Companion.getTAG());
        }
        return view;
    }

    @Override
    public boolean shouldIncrementViewCount() {
        return true;
    }

    @Override
    public boolean hasHandledLink(Uri contentUri) {
        // Returns false for anything it does not recognise, including a null URI, a URI without an
        // authority or a view model with no content, so the caller can handle the link some other
        // way.
        if (viewModel != null
                && viewModel.getContent() != null
                && contentUri != null
                && !StringUtils.isEmpty(contentUri.getAuthority())) {
            // The main-image check runs first, so an authority containing both keys opens the
            // images of the whole content.
            if (contentUri.getAuthority().contains(MAIN_IMAGE_LINK_KEY)) {
                // Main image has been clicked. Open gallery.
                listener.userHasClickedOnGallery(viewModel.getContent(), viewModel.getContent().getImages());
                return true;
            } else if (contentUri.getAuthority().contains(COMPONENT_LINK_KEY)) {
                // A loose image or another component has been clicked. Open it.
                String componentIdString = contentUri.getPath().substring(1);
                // The path carries the component index after its leading slash: a link with
                // authority "component" and path "/3" gives "3", then 3, which selects the fourth
                // entry of the components list.
                int componentId = Integer.parseInt(componentIdString);

                BaseComponent clickedComponent = null;
                if (((RichContent) viewModel.getContent()).getComponents() != null) {
                    clickedComponent = ((RichContent) viewModel.getContent()).getComponents().get(componentId);
                }
                // A component that is neither images nor HTML, or a missing component list, still
                // reaches the return true below, so the link is consumed without any action.
                if (clickedComponent != null) {
                    if (clickedComponent instanceof NativeImagesComponent) {
                        listener.userHasClickedOnGallery(viewModel.getContent(),
                                ((NativeImagesComponent) clickedComponent).getImages());
                    } else if (clickedComponent instanceof NativeHtmlComponent) {
                        listener.userHasClickedOnFreeHtmlComponent(((NativeHtmlComponent) clickedComponent).getSource());
                    }
                }
                return true;
            } else if (contentUri.getAuthority().equals(SHOW_NOTICE_KEY)) {
                listener.userHasClickedOnConfidentialitySettings();
                return true;
            }
        }
        return false;
    }

    @Override
    public void userHasClickedOnAuthorizeAll() {
        // Consent callbacks from the page's bridge; if there is no view model yet they are dropped
        // silently.
        if (viewModel != null) {
            viewModel.giveConsentToAll();
        }
    }

    @Override
    public void userHasClickedOnAuthorizeExternalContent(@NonNull List<String> purposeIds,
                                                         @NonNull List<String> vendorIds) {
        if (viewModel != null) {
            viewModel.giveConsentTo(purposeIds, vendorIds);
        }
    }

    /**
     * Implemented by the host of this fragment to carry out the native actions that hasHandledLink
     * triggers.
     */
    public interface Listener extends ContentDetailFragmentListener {
        void userHasClickedOnConfidentialitySettings();

        void userHasClickedOnGallery(ContentBase content, List<Image> images);

        void userHasClickedOnFreeHtmlComponent(String source);
    }

}
