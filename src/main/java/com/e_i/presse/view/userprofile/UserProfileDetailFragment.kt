/*
 * Shows a customer-area page inside a WebView, with a toolbar whose title follows the page title
 * and an optional help button. The view model supplies the menu entry, the help URL and a consent
 * script. loadUrl prefixes each normalized URL with the authenticated base URL. Scripts requested
 * while a page is loading are buffered in jsFunctions and replayed from onPageFinished. Back
 * actions ask the page for a go-back URL through JavaScript, then either load it or leave through
 * the listener; links outside the customer area go to the listener instead of loading.
 */
package com.e_i.presse.view.userprofile

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.user.profile.CustomerAreaMenu
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomToolbar

class UserProfileDetailFragment : FragmentBase<UserProfileDetailFragment.Listener>(), CustomToolbar.Listener {

    private var toolbar: CustomToolbar? = null

    private var helpButton: View? = null

    private var helpGroup: Group? = null

    private var webView: WebView? = null

    private var loadingView: View? = null

    override fun getFragmentLayout(): Int = R.layout.user_profile_detail_layout

    /**
     * Starts true so scripts requested before the first page finishes are queued; onPageStarted
     * sets it back to true and onPageFinished sets it to false.
     */
    private var isWebViewLoading = true

    /**
     * Keyed by script text, so queuing the same script twice keeps only the latest callback;
     * mutableMapOf keeps insertion order, so replay follows request order.
     */
    private val jsFunctions: MutableMap<String, ValueCallback<String>?> = mutableMapOf()

    /**
     * Must be set before onViewCreated, because it is handed to the view model factory there.
     */
    var customerAreaMenu: CustomerAreaMenu? = null
    /**
     * Decides whether leave() closes the profile or only goes back.
     */
    var wasOpenedFromExternalLink = false

    companion object {
        private const val GO_BACK_JS = "EidPresse.MobileNavigation.GetGoBackUrl()"
    }

    /**
     * Pending answer for the page's file input; each one is resolved with a result or null before
     * it is dropped.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null

    // Registered at construction, as the Activity Result API requires
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && uploadMessage != null) {
                // parseResult turns the returned intent into the array of chosen URIs.
                uploadMessage!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        result.resultCode,
                        result.data
                    )
                )
                uploadMessage = null
            } else {
                // On cancel or failure the page gets null, so its file input can be used again.
                uploadMessage?.onReceiveValue(null)
                uploadMessage = null
            }
        }

    private var viewModel: UserProfileDetailFragmentViewModel? = null

    /**
     * When the page is loaded, the script runs at once. On the main thread the callback receives
     * the result; from another thread the call is posted to the view without the callback.
     */
    private fun executeJsFunction(
        jsFunction: String,
        callback: ValueCallback<String>? = null
    ) {
        if (!isWebViewLoading) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                webView?.evaluateJavascript(jsFunction, callback)
            } else {
                webView?.post {
                    webView?.evaluateJavascript(jsFunction, null)
                }
            }
        } else {
            // While loading, the script is stored and later run by onPageFinished.
            jsFunctions[jsFunction] = callback
        }
    }

    private fun getFinalUrl(url: String): String {
        // The Didomi parameter is added when the helper returns a value; otherwise the URL is used
        // unchanged after the base prefix.
        return ApplicationData.getAuthenticatedWebsiteBaseUrl() + (DidomiHelper.addDisableNoticeParam(url) ?: url)
    }

    private fun handleBackAction() {
        // evaluateJavascript returns a JSON value, so a string result arrives quoted and a null
        // result arrives as the text "null".
        executeJsFunction(GO_BACK_JS) { url ->
            if (url.isNullOrEmpty().not() && url != "null") {
                val normalizedUrl = viewModel?.normalizeUrl(url.replace("\"", ""))
                // The page's URL is loaded only if it is non-empty, valid once prefixed, and not
                // the homepage; any other case leaves the profile.
                if (!normalizedUrl.isNullOrEmpty() && URLUtil.isValidUrl(getFinalUrl(normalizedUrl).toString()) && normalizedUrl != viewModel?.homepageUrl) {
                    loadUrl(normalizedUrl)
                } else {
                    leave()
                }
            } else {
                leave()
            }
        }
    }

    /** Closes the profile if it was opened from an external link, or goes back otherwise. */
    private fun leave() {
        if (wasOpenedFromExternalLink) {
            listener?.userHasClickedOnCloseProfile()
        } else {
            listener?.userHasClickedOnBackButton()
        }
    }

    private fun loadUrl(url: String) {
        viewModel?.normalizeUrl(url)?.let { normalizedUrl ->
            webView?.loadUrl(getFinalUrl(normalizedUrl))
        }
    }

    override fun onBackPressed(): Boolean {
        // The back decision is made later, inside the asynchronous script callback.
        handleBackAction()
        return false
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        helpButton = view.findViewById(R.id.v_help_button)
        helpGroup = view.findViewById(R.id.g_help)
        webView = view.findViewById(R.id.wv_detail)
        loadingView = view.findViewById(R.id.loading_view)
        toolbar?.setListener(this)

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true
        webView?.setBackgroundColor(Color.argb(1, 0, 0, 0))
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(webView: WebView?, title: String?) {
                toolbar?.setLabelText(title)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // Any earlier chooser request is answered with null before the new callback
                // replaces it.
                uploadMessage?.onReceiveValue(null)
                uploadMessage = filePathCallback
                val intent = fileChooserParams?.createIntent()
                try {
                    fileChooserLauncher.launch(intent)
                } catch (e: Exception) {
                    uploadMessage = null
                    return false
                }
                return true
            }
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)

                loadingView?.visibility = View.GONE
                isWebViewLoading = false

                // isWebViewLoading is already false here, so each replayed script runs at once and
                // the map is not changed during iteration.
                synchronized(jsFunctions) {
                    jsFunctions.forEach { (function, callback) ->
                        executeJsFunction(function, callback)
                    }
                    jsFunctions.clear()
                }
            }

            override fun onPageStarted(
                webView: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(webView, url, favicon)

                loadingView?.visibility = View.VISIBLE
                isWebViewLoading = true
            }

            override fun shouldOverrideUrlLoading(
                webView: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // With no URL in the request, the default WebViewClient decision applies.
                val rawUrl = request?.url?.toString() ?: return super.shouldOverrideUrlLoading(
                    webView,
                    request
                )
                // A raw customer-area URL that contains the homepage URL counts as going back; any
                // other raw customer-area URL loads in place.
                if (viewModel?.isCustomerAreaUrl(rawUrl) == true) {
                    val homepageUrl = viewModel?.homepageUrl
                    return if (homepageUrl != null && rawUrl.contains(homepageUrl)) {
                        listener?.userHasClickedOnBackButton()
                        true
                    } else {
                        super.shouldOverrideUrlLoading(webView, request)
                    }
                }
                // A URL that only matches the customer area after normalization is reloaded
                // through getFinalUrl, so it gets the authenticated base prefix.
                val url = viewModel?.normalizeUrl(rawUrl)
                if (url != null && viewModel?.isCustomerAreaUrl(url) == true) {
                    val homepageUrl = viewModel?.homepageUrl
                    if (homepageUrl != null && url.contains(homepageUrl)) {
                        listener?.userHasClickedOnBackButton()
                    } else {
                        // The normalized URL is loaded with the same base URL prefix that
                        // loadUrl adds.
                        webView?.loadUrl(getFinalUrl(url))
                    }
                    return true
                }
                // Any other link goes to the listener, and returning true stops the WebView from
                // navigating.
                listener?.userHasClickedOnLink(rawUrl)
                return true
            }
        }

        return view
    }

    override fun onDestroyView() {
        // The menu is cleared with the view, so it has to be set again before the next
        // onViewCreated.
        customerAreaMenu = null
        toolbar = null
        helpButton = null
        helpGroup = null
        // Scripts arriving before the next view's page has loaded are buffered rather than run.
        isWebViewLoading = true
        webView = null
        loadingView = null
        uploadMessage = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The factory receives customerAreaMenu; an existing view model for this fragment is
        // reused instead of being created again.
        viewModel = ViewModelProvider(
            this,
            UserProfileDetailFragmentViewModel.Factory(BaseApplication.getApplication(), customerAreaMenu)
        )[UserProfileDetailFragmentViewModel::class.java]
        // Execution continues after leave(), but each following step is null-safe when there is no
        // menu.
        if (viewModel?.menu == null) leave()
        toolbar?.setLabelText(viewModel?.menu?.label)
        viewModel?.menu?.url?.let { url ->
            loadUrl(url)
        }
        // The help group stays hidden unless a non-empty help URL arrives; a click loads that URL
        // in the same WebView.
        viewModel?.helpButtonUrlLiveData?.observe(viewLifecycleOwner) { helpButtonUrl ->
            if (!helpButtonUrl.isNullOrEmpty()) {
                helpButton?.setOnClickListener {
                    loadUrl(helpButtonUrl)
                }
                helpGroup?.visibility = View.VISIBLE
            }
        }
        // Consent script is sent through executeJsFunction, so it waits for the page to finish
        // loading when needed.
        viewModel?.consentJavaScriptLiveData?.observe(viewLifecycleOwner) { consentJavaScript ->
            if (!consentJavaScript.isNullOrEmpty()) {
                executeJsFunction(consentJavaScript)
            }
        }
        viewModel?.tagScreen()
    }

    override fun userHasClickedOnBackButton() {
        handleBackAction()
    }

    override fun userHasClickedOnRightButton() = Unit

    override fun userHasClickedOnToolbar() {
        // Animates the WebView's scrollY from its current value to the top over 500 ms.
        webView?.let { webView ->
            ObjectAnimator
                .ofInt(webView, "scrollY", webView.scrollY, 0)
                .setDuration(500)
                .start()
        }
    }

    /**
     * Adds profile closing and link opening to the base listener; both link overloads are left to
     * the host to handle.
     */
    interface Listener : FragmentBaseListener {
        fun userHasClickedOnCloseProfile()
        fun userHasClickedOnLink(url: String)
        fun userHasClickedOnLink(link: Link)
    }

}
