/*
 * Wraps a list of link items as a header entry, with equality and hashing both based on that list.
 */
package com.e_i.presse.repository.content.`object`

open class ListLinkHeaderItem(val links: List<ListLinkItem>) : ItemBase() {
    override fun equals(other: Any?): Boolean {
        return if (other is ListLinkHeaderItem) {
            links == other.links
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return links.hashCode()
    }
}
