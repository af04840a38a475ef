package com.e_i.presse.helpers

import android.net.Uri

/**
 * Recognises the pages of the customer area (given by the global configuration's home page URL,
 * e.g. "/espace-client-app"): the area is every page under the home page's first path segment.
 */
object UserProfileHelper {

    /** Relative URL of the customer area's home page; null until the configuration is loaded. */
    var customerAreaHomeUrl: String? = null

    /**
     * The path (and query) of a URL of the site, "https://site/espace-client-app/x?a=1" giving
     * "/espace-client-app/x?a=1"; a relative URL is kept as is.
     */
    fun normalizeUrl(url: String): String {
        val uri = Uri.parse(url)
        if (uri.scheme.isNullOrEmpty() && uri.host.isNullOrEmpty()) return url
        val path = uri.encodedPath ?: ""
        return if (uri.encodedQuery.isNullOrEmpty()) path else "$path?${uri.encodedQuery}"
    }

    /** True for a path of the customer area. False while the home page is unknown. */
    fun isCustomerAreaUrl(urlPath: String): Boolean {
        val root = firstSegment(customerAreaHomeUrl) ?: return false
        return firstSegment(urlPath) == root
    }

    /** True for the customer area's home page itself, a trailing "/" aside. */
    fun isCustomerAreaHomeUrl(urlPath: String): Boolean {
        val home = customerAreaHomeUrl ?: return false
        return normalizeUrl(urlPath).substringBefore('?').trimEnd('/') == home.substringBefore('?').trimEnd('/')
    }

    /** Same as isCustomerAreaUrl, for a full URL loaded in the customer area's web view. */
    fun isCustomerAreaAppUrl(url: String): Boolean = isCustomerAreaUrl(normalizeUrl(url))

    private fun firstSegment(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        return normalizeUrl(url).substringBefore('?').split('/').firstOrNull { it.isNotEmpty() }
    }
}
