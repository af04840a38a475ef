package com.e_i.presse.helpers.analytics

import com.weborama.sdk.Weborama

/**
 * Weborama audience profiling: the device's advertising id goes to Weborama with the edition the
 * user reads, once the user has consented. A profile is sent each time one of these changes
 * while consent holds; without consent or without advertising id nothing is sent.
 */
object WeboramaAnalyticsHelper {

    private const val EDITION_PARAMETER = "edition"

    private var hasConsent = false
    private var adId: String? = null
    private var editionName: String? = null

    fun setUserConsent(hasConsent: Boolean) {
        this.hasConsent = hasConsent
        sendProfile()
    }

    fun setUserAdId(adId: String?) {
        this.adId = adId
        sendProfile()
    }

    fun setEditionName(editionName: String?) {
        this.editionName = editionName
        sendProfile()
    }

    private fun sendProfile() {
        val id = adId
        if (!hasConsent || id.isNullOrEmpty()) return
        Weborama.sendProfileHit(id, editionName?.let { mapOf(EDITION_PARAMETER to it) } ?: emptyMap())
    }
}
