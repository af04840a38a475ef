package com.e_i.presse.repository.content.`object`

import com.e_i.presse.helpers.nativeads.taboola.TaboolaItem

/**
 * A Taboola slot of a list. index is the number of the slot in the list (0 for the first);
 * screens by block (home, my news, themed screens) are reported as home page placements.
 */
class TaboolaAdItem(private val index: Int, private val isHomePage: Boolean) : ItemBase(), TaboolaItem {

    override fun index(): Int = index

    override fun isFeed(): Boolean = true

    override fun isHomePage(): Boolean = isHomePage

    override fun equals(other: Any?): Boolean {
        return if (other is TaboolaAdItem) index == other.index && isHomePage == other.isHomePage
        else super.equals(other)
    }

    override fun hashCode(): Int = index * 31 + isHomePage.hashCode()
}
