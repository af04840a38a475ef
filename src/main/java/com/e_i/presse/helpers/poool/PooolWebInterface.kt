package com.e_i.presse.helpers.poool

import android.webkit.JavascriptInterface

/**
 * Bridge of the Poool paywall script in the article web view: each event of the paywall
 * (seen, button clicked) is handed to the listener with its scenario, widget and button.
 */
class PooolWebInterface(private val listener: PooolModuleListener) {

    companion object {
        /** Name of the interface in the page's window object. */
        val TAG = "PooolWebInterface"
    }

    interface PooolModuleListener {
        fun onSubscribeClick(scenario: String, widget: String, button: String)
        fun onCustomButtonClick(scenario: String, widget: String, button: String)
        fun onDiscoveryLinkClick(scenario: String, widget: String, button: String)
        fun onLoginClick(scenario: String, widget: String, button: String)
        fun onPaywallSeen(scenario: String, widget: String)
    }

    @JavascriptInterface
    fun onSubscribeClick(scenario: String, widget: String, button: String) {
        listener.onSubscribeClick(scenario, widget, button)
    }

    @JavascriptInterface
    fun onCustomButtonClick(scenario: String, widget: String, button: String) {
        listener.onCustomButtonClick(scenario, widget, button)
    }

    @JavascriptInterface
    fun onDiscoveryLinkClick(scenario: String, widget: String, button: String) {
        listener.onDiscoveryLinkClick(scenario, widget, button)
    }

    @JavascriptInterface
    fun onLoginClick(scenario: String, widget: String, button: String) {
        listener.onLoginClick(scenario, widget, button)
    }

    @JavascriptInterface
    fun onPaywallSeen(scenario: String, widget: String) {
        listener.onPaywallSeen(scenario, widget)
    }
}
