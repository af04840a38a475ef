/*
 * Portal item grouping a list of entities under an optional title, with an optional background
 * image URL and more link.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity

class EntityItem(eventKey  : String?,
                 val title: String?,
                 val backgroundImageUrl : String?,
                 val entities : List<Entity>,
                 val moreLink : Link?): PortalItemBase(eventKey) {

    /**
     * All four fields are compared; list equality is order-sensitive, so the same entities
     * reordered count as changed content.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is EntityItem) {
            item.title == title
                    && item.backgroundImageUrl == backgroundImageUrl
                    && item.entities == entities
                    && item.moreLink == moreLink
        } else {
            false
        }
    }

}
