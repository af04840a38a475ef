/*
 * Shows a help web page, with JavaScript enabled, under a toolbar whose back button is forwarded
 * to the listener. For the fragment's lifetime the window uses adjust-resize soft input, and
 * onDestroy puts back the mode saved in onCreate. A link with a tel scheme opens the dialer
 * instead of loading in the page.
 */
package com.e_i.presse.view.purchase;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

public class InAppPurchaseHelpFragment extends FragmentBase implements CustomToolbar.Listener {


    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_in_app_purchase_help_layout;
    }

    /**
     * A path appended to ApplicationData.getWebsiteBaseUrl() to form the page address.
     */
    private static final String url = "/app/abonnes-essentiel-android";
    /**
     * Compared with startsWith against the link's scheme, so any scheme beginning with these
     * letters goes to the dialer.
     */
    private static final String TEL_LINK = "tel";
    private WebView webView;
    private CustomToolbar toolbar;
    private Integer softInputMode = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no activity or window, softInputMode stays null and onDestroy skips the restore.
        if (getActivity() == null || getActivity().getWindow() == null)
            return;
        // Remember the current mode so it can be restored in onDestroy
        softInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final Bundle bundle) {

        final View view = super.onCreateView(layoutInflater, viewGroup, bundle);

        if (view != null) {
            this.webView = view.findViewById(R.id.help_webview);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.toolbar = view.findViewById(R.id.custom_toolbar);
            toolbar.setListener(this);
            toolbar.setLabelText(getString(R.string.essential_label_title));
            // The address is passed through DidomiHelper.addDisableNoticeParam before loading.
            this.webView.loadUrl(DidomiHelper.addDisableNoticeParam(ApplicationData.getWebsiteBaseUrl() + url));

            WebViewClient webViewClient = new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView loading a dial link; returning false lets
                    // every other link load inside the WebView itself.
                    String prefix = Uri.parse(url).getScheme();
                    if(prefix.startsWith(TEL_LINK))
                    { Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No dialer on this device (a tablet, say): the link is ignored.
                        }
                        return true;
                    }
                    else  return false;

                }

            };
            webView.setWebViewClient(webViewClient);
        }

        return  view;
    }

    @Override
    public void onDestroy() {
        // Restores only a mode saved by onCreate, so the window is untouched when nothing was
        // recorded.
        if (getActivity() != null && getActivity().getWindow() != null && softInputMode != null) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Clears the toolbar's listener so it no longer calls back into this fragment once the
        // view is gone.
        this.toolbar.setListener(null);
        this.toolbar = null;
        this.webView = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    /*CustomToolbar.Listener*/
    @Override
    public void userHasClickedOnBackButton() {
        // A back tap is dropped when no listener is attached.
        if (this.listener != null) {
            this.listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        /*Do nothing*/
    }

    @Override
    public void userHasClickedOnToolbar() {
        /*Do nothing*/
    }
}
