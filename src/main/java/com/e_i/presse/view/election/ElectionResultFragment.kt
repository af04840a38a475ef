/*
 * Loads the page set in url into a web view with JavaScript on, under a toolbar titled with the
 * current election's name, or a fixed title when no election is current. The toolbar's back and
 * right buttons are passed on to the listener. The web view reference is held only while the view
 * exists.
 */
package com.e_i.presse.view.election

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.e_i.presse.R
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.common.CustomToolbar

/**
 * Election results page of the website, in a web view; the toolbar's right button opens the
 * election-result alerts.
 */
class ElectionResultFragment : FragmentBase<ElectionResultFragment.Listener>(), CustomToolbar.Listener {

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnElectionNotificationSettings()
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created; a null url leaves
     * the web view blank.
     */
    @JvmField
    var url: String? = null

    private var webView: WebView? = null

    override fun getFragmentLayout(): Int = R.layout.fragment_election_result

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = view.findViewById<CustomToolbar>(R.id.toolbar)
        toolbar.setLabelText(currentElectionConfiguration()?.name ?: getString(R.string.election_result_title))
        toolbar.setToolbarRightButtonImage(R.drawable.ic_election_notification, getString(R.string.election_settings_title))
        toolbar.setListener(this)
        webView = view.findViewById<WebView>(R.id.web_view).also {
            it.settings.javaScriptEnabled = true
            // A plain WebViewClient keeps the links tapped in the page loading inside this web
            // view instead of handing them to another app.
            it.webViewClient = WebViewClient()
            url?.let { resultUrl -> it.loadUrl(resultUrl) }
        }
        return view
    }

    override fun onDestroyView() {
        // Released so the fragment does not keep the destroyed view's web view while its own
        // instance lives on.
        webView = null
        super.onDestroyView()
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {
        listener?.userHasClickedOnElectionNotificationSettings()
    }

    override fun userHasClickedOnToolbar() {}
}
