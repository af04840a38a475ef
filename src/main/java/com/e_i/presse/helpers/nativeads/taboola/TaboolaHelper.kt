package com.e_i.presse.helpers.nativeads.taboola

import com.e_i.presse.ApplicationData

/**
 * Taboola for the whole application: whether its widgets may be placed in lists, and the callback
 * through which the screens hear of a click on a recommended content.
 */
object TaboolaHelper {

    /**
     * Taboola slots are placed only when this build of the application enables Taboola.
     */
    fun isReady(): Boolean = ApplicationData.isTaboolaEnabled()

    interface Listener {
        /**
         * isOrganic is true for a content of the site, false for a sponsored one.
         */
        fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean)
    }
}
