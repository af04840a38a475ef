/*
 * Records cookie-setting events, with cookie and URL, in its own diagnosis history.
 */
package com.ei.lifecycle.components

internal object CookieDiagnosisHelper : DiagnosisHelper() {
    override val diagnosisTitle = "Cookie tracking"

    fun addCookieSetEvent(cookie: String, url: String) {
        addEventToHistory("Setting cookie: $cookie for url: $url")
    }
}
