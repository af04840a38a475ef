/*
 * Portal item wrapping one light content with a display type picked from a fixed set of variants.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.content.ContentLight

class ContentItem(eventKey: String?,
                  val itemType: ContentItemType,
                  val content: ContentLight ) : PortalItemBase(eventKey) {

    /**
     * Five fixed display variants, chosen by the caller at construction.
     */
    enum class ContentItemType{
        HIGHLIGHTED, HIGHLIGHTED_ALT,TIMELINE, TIMELINE_FADED, REGULAR
    }

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        TODO("Not yet implemented")
    }
}
