package com.e_i.presse.helpers.nativeads.taboola

/**
 * A Taboola slot in a list: the number of the slot and the kind of placement it is reported as.
 */
interface TaboolaItem {
    fun index(): Int
    fun isFeed(): Boolean
    fun isHomePage(): Boolean
}
