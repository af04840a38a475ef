package com.e_i.presse.extensions

import android.webkit.CookieManager
import com.ei.utils.EiCookieManager

/**
 * Writes the cookies of the web services (the session opened by a log-in) to disk at once, so the
 * WebViews and the next launch find them.
 */
fun EiCookieManager._flush() {
    CookieManager.getInstance().flush()
}
