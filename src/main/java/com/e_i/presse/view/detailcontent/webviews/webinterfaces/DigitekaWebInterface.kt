/*
 * Receives messages from a web video player and calls playerHasPlayed only for the exact message
 * "event=played"; all other messages are ignored.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class DigitekaWebInterface(private val listener: Listener) {

    @JavascriptInterface
    fun onMessageReceived(message: String) {
        if (message == VIDEO_PLAYED_MESSAGE) {
            listener.playerHasPlayed()
        }
    }

    interface Listener {
        fun playerHasPlayed()
    }

    companion object {
        const val TAG = "DigitekaWebInterface"
        /**
         * Injected into the page so that each window message forwards its data here; the bridge
         * must be registered under the name DigitekaWebInterface for the call to resolve.
         */
        const val JavaScript: String =
            "window.addEventListener('message',function(e){window.DigitekaWebInterface.onMessageReceived(e.data)},false);"

        private const val VIDEO_PLAYED_MESSAGE = "event=played"
    }

}
