/*
 * Portal item with a non-null title and description plus a list of links; content matches only
 * another CtaItem whose three fields are all equal.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link

class CtaItem(eventKey: String?,
              val title: String,
              val description: String,
              val links : List<Link>) : PortalItemBase(eventKey){

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is CtaItem) {
            item.title == title
                    && item.description == description
                    && item.links == links
        } else {
            false
        }
    }
}
