package com.e_i.presse.helpers.analytics

import android.net.Uri

/**
 * Piano Analytics tagging. So far it holds the campaign tracking carried by links: the Piano
 * marketing parameters ("at_medium", "at_campaign", ...) of a link that opens the app are kept
 * and put back on the page the link leads to.
 */
object PianoAnalyticsHelper {

    private const val CAMPAIGN_PARAMETER_PREFIX = "at_"

    /**
     * Names of the Piano campaign parameters in the uri's query, in their order; null for a null
     * uri, a uri without query (or not hierarchical) or a query without such parameter.
     */
    fun extractTrackingPropertiesInTheUri(uri: Uri?): List<String>? {
        if (uri == null || !uri.isHierarchical) return null
        return uri.queryParameterNames.filter { it.startsWith(CAMPAIGN_PARAMETER_PREFIX) }.ifEmpty { null }
    }

    /**
     * The url with the tracking properties added to its query; a property the url already has
     * keeps the url's value. An empty map gives the url unchanged.
     */
    fun addTrackingPropertiesInTheUrl(url: String, trackingProperties: Map<String, String>?): String {
        if (trackingProperties.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        trackingProperties.filterKeys { uri.getQueryParameter(it) == null }
                .forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        return builder.build().toString()
    }
}
