package com.e_i.presse.view.libramemoria

import android.net.Uri
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.didomi.DidomiHelper

class FuneralsFragment : LibraMemoriaFragmentBase() {
    private val GO_TO_FUNERAL_KEY = "goToObituaries"

    interface Listener {
        fun userHasClickedOnGoToObituaries()
    }

    var funeralsListener: Listener? = null

    /**
     * Loads nothing when funeralsUrl is null, which happens when no edition base was given.
     */
    override fun loadPage() {
        viewModel?.funeralsUrl?.let {
            webView?.loadUrl(DidomiHelper.addDisableNoticeParam(it))
        }
    }

    /**
     * Returning true keeps the base class from passing the link to its listener; every other link
     * returns false and is forwarded.
     */
    override fun hasHandledLink(url: Uri): Boolean {
        val scheme = url.scheme
        if (scheme != null && scheme.isNotEmpty() && url.scheme == INTERNAL_LINK_KEY &&
            url.authority == GO_TO_FUNERAL_KEY) {
            funeralsListener?.userHasClickedOnGoToObituaries()
            return true
        }
        if (url.toString().startsWith(LIBRA_URL_BASE)) {
            AnalyticsHelper.External.tagOpenLibraDetailFromFunerals(url.toString())
        }
        return false
    }


    /**
     * Tags the screen on each switch to visible, not just the first.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            AnalyticsHelper.External.tagLibraFuneralsScreen()
        }
    }

}
