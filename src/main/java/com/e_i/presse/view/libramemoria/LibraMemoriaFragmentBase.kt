/*
 * Shared base for the LibraMemoria web pages. It sets up a JavaScript-enabled WebView and sends
 * each clicked link first to the subclass's hasHandledLink and otherwise to the fragment listener.
 * It also injects the view model's consent script into the page. A script that arrives while no
 * page is ready is parked in a one-slot buffer and run by onPageFinished. onViewCreated builds the
 * view model from editionRelativeUrlBase, observes the consent LiveData, then calls the subclass's
 * loadPage.
 */
package com.e_i.presse.view.libramemoria

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.common.LoadingView
import com.e_i.presse.view.utils.NavigationUtils
import com.google.android.gms.ads.MobileAds

abstract class LibraMemoriaFragmentBase : FragmentBase<LibraMemoriaFragmentBase.Listener>() {
    val INTERNAL_LINK_KEY = "templatelink"
    val LIBRA_URL_BASE = "https://www.libramemoria.com/"

    interface Listener: FragmentBaseListener {
        fun userHasClickedOnLink(url: String)
    }

    abstract fun hasHandledLink(url: Uri): Boolean

    abstract fun loadPage()

    override fun getFragmentLayout(): Int = R.layout.fragment_libra_memoria

    var loadingView: LoadingView? = null
    var webView: WebView? = null
    private var isWebViewLoading = true
    /**
     * Single slot for the pending script, also used as the lock in onPageFinished. A newer script
     * overwrites an unrun older one, and the slot outlives onDestroyView.
     */
    private val consentJs: Array<String?> = arrayOfNulls(1)

    // Runs the script now if the page is ready, otherwise keeps it until the page has finished loading
    private fun executeJsFunction(jsFunction: String) {
        webView?.let { view ->
            if (!isWebViewLoading) {
                if (Thread.currentThread() ==
                    Looper.getMainLooper().getThread()) {
                    view.evaluateJavascript(jsFunction, null)
                } else {
                    // Off the main thread the call is posted to the view and re-reads webView when
                    // it runs, so it does nothing if the view was destroyed meanwhile.
                    view.post {this.webView?.evaluateJavascript(jsFunction, null) }
                }
            } else {
                consentJs[0] = jsFunction
            }
        } ?: run {
            consentJs[0] = jsFunction
        }
    }

    var editionRelativeUrlBase: String? = null

    var viewModel: LibraMemoriaFagmentViewModel? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        loadingView = view.findViewById(R.id.loading_view)

        webView = view.findViewById(R.id.web_view)

        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.useWideViewPort = true
        webView?.settings?.loadWithOverviewMode = true

        webView?.setBackgroundColor(Color.argb(1, 0, 0, 0))

        webView?.webViewClient = object : WebViewClient() {
            // Returns false, letting the WebView navigate itself, only for a URL
            // NavigationUtils.isUrlOfWebsite accepts whose encoded path equals the current page's,
            // e.g. /a?x=1 while on /a. Every other request, including one with no URL, is
            // consumed, and links go through handleLink.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                var url: String? = null
                val requestUri = request?.url
                if(requestUri != null) {
                    url = requestUri.toString()
                    val viewUrl = view?.url
                    if (NavigationUtils.isUrlOfWebsite(url) && viewUrl != null && Uri.parse(viewUrl).encodedPath == requestUri.encodedPath) {
                        return false
                    }
                    handleLink(requestUri)
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                isWebViewLoading = true
                loadingView?.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Cleared before the parked script runs, so executeJsFunction evaluates it instead
                // of parking it again.
                isWebViewLoading = false
                if (!consentJs[0].isNullOrEmpty()) {
                    synchronized(consentJs) {
                        executeJsFunction(consentJs[0]!!)
                        consentJs[0] = null
                    }
                }
                super.onPageFinished(view, url)
            }
        }

        webView?.let { MobileAds.registerWebView(it) }

        return view
    }

    override fun onDestroyView() {
        // Set back to loading so that scripts arriving before a new view and page are parked
        // rather than dropped.
        isWebViewLoading = true
        loadingView = null
        webView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider returns the instance already stored for this fragment if there is one.
        // editionRelativeUrlBase must therefore be set before the first onViewCreated, and later
        // changes do not reach an existing view model.
        val factory = LibraMemoriaFagmentViewModel.Factory(editionRelativeUrlBase)
        viewModel = ViewModelProvider(this, factory).get(LibraMemoriaFagmentViewModel::class.java)

        viewModel?.consentJavaScriptLiveData?.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) executeJsFunction(it)
        }

        // Called after viewModel is assigned because subclasses read their URLs from it.
        loadPage()
    }

    private fun handleLink(url: Uri?) {
        if(url != null) {
            if (!hasHandledLink(url)) {
                listener?.userHasClickedOnLink(url.toString())
            }
        }
    }
}
