/*
 * Loads the obituaries URL held by the shared view model into the web view, with the Didomi
 * notice-disabling parameter added. It also screens each link the page follows. An internal-scheme
 * link whose authority is goToFunerals goes to the listener and is consumed. A link starting with
 * LIBRA_URL_BASE is tagged as a detail opening and then left to the web view, as is every other
 * link.
 */
package com.e_i.presse.view.libramemoria

import android.net.Uri
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.didomi.DidomiHelper

/**
 * Obituaries page of Libra Memoria; its "go to funerals" template link switches to the funerals tab.
 */
class ObituariesFragment : LibraMemoriaFragmentBase() {
    private val GO_TO_FUNERALS_KEY = "goToFunerals"

    interface Listener {
        fun userHasClickedOnGoToFunerals()
    }

    var obituariesListener: Listener? = null

    override fun loadPage() {
        // Nothing loads while the view model or its obituaries URL is null.
        viewModel?.obituariesUrl?.let {
            webView?.loadUrl(DidomiHelper.addDisableNoticeParam(it))
        }
    }

    override fun hasHandledLink(url: Uri): Boolean {
        val scheme = url.scheme
        if (scheme != null && scheme.isNotEmpty() && url.scheme == INTERNAL_LINK_KEY &&
            url.authority == GO_TO_FUNERALS_KEY) {
            // The link is consumed even when no listener is set.
            obituariesListener?.userHasClickedOnGoToFunerals()
            return true
        }
        if (url.toString().startsWith(LIBRA_URL_BASE)) {
            AnalyticsHelper.External.tagOpenLibraDetailFromObituaries(url.toString())
        }
        return false
    }

    /**
     * Tagged each time the pager makes this page visible, not only the first time.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            AnalyticsHelper.External.tagLibraObituariesScreen()
        }
    }
}
