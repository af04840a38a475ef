/*
 * Portal item carrying a link, an optional block model and a mutable block title that defaults to
 * null.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.navigation.Link

class MoreLinkItem(eventKey: String?, val link: Link, val blockModel: BlockModel?, var blockTitle: String? = null) : PortalItemBase(eventKey){

    /**
     * Only the link is compared, so a change to blockModel or blockTitle alone is not seen as new
     * content.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is MoreLinkItem) {
            item.link == link
        } else {
            false
        }
    }
}
