package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link

/**
 * Sub class of PictoLinksItem for menu use case
 */
class MenuItem(eventKey : String?, links: List<Link>) : PictoLinksItem(eventKey, links)
{
    /**
     * Requires a MenuItem, so a plain PictoLinksItem with equal links never matches here.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is MenuItem) {
            item.links == links
        } else {
            false
        }
    }
}
