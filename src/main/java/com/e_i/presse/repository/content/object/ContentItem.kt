package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

/**
 * A content of a list. The first content of each page of results carries its page number
 * (starting at 1), so the list can tag the page when it scrolls to it.
 */
class ContentItem(@JvmField val content: ContentLight) : ItemBase() {

    /** 1-based number of the page this content opens, 0 when it opens none. */
    var pageNumber: Int = 0
        private set

    fun getIsFirstOfPage(): Boolean = pageNumber > 0

    fun setIsFirstOfPage(pageNumber: Int) {
        this.pageNumber = pageNumber
    }

    override fun equals(other: Any?): Boolean {
        return if (other is ContentItem) content == other.content else super.equals(other)
    }

    override fun hashCode(): Int = content.hashCode()
}
