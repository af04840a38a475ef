package com.ei.utils

import android.webkit.CookieManager
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookie store of the web services, kept in the WebView CookieManager: the session opened by a
 * web service call is the one the WebViews use, and the other way round.
 */
object EiCookieManager : CookieJar {

    private val cookieManager: CookieManager
        get() = CookieManager.getInstance()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        for (cookie in cookies) {
            cookieManager.setCookie(url.toString(), cookie.toString())
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // The CookieManager gives "name=value; name2=value2" for the URL.
        val header = cookieManager.getCookie(url.toString()) ?: return emptyList()
        return header.split(";").mapNotNull { Cookie.parse(url, it.trim()) }
    }

    /**
     * Drops every cookie, so the session ends on the server side for the next calls.
     */
    fun removeAllCookies() {
        cookieManager.removeAllCookies(null)
    }
}
