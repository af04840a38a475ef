/*
 * Receives clicks from a consent page in a WebView and forwards each one to the Listener,
 * converting the JavaScript string arrays into lists.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class ConsentModuleWebInterface(private val listener: Listener) {

    @JavascriptInterface
    fun authorizeAll() {
        listener.userHasClickedOnAuthorizeAll()
    }

    /**
     * Arguments arrive from page script, and both arrays are passed to the listener in the order
     * they were received.
     */
    @JavascriptInterface
    fun authorizeExternalContent(purposeIds: Array<String>, vendorIds: Array<String>) {
        listener.userHasClickedOnAuthorizeExternalContent(purposeIds.asList(), vendorIds.asList())
    }

    interface Listener {
        fun userHasClickedOnAuthorizeAll()
        fun userHasClickedOnAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>)
    }

    companion object {
        val TAG = "ConsentModuleWebInterface"
    }
}
