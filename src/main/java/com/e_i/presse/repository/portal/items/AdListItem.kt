/*
 * Portal item holding an optional title, a list of ad items and an optional more link; content
 * equality compares all three and ignores the event key and page data.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.repository.content.`object`.DfpAdItem

class AdListItem(eventKey: String?,
                 val title: String?,
                 val ads: List<DfpAdItem>,
                 val moreLink: Link?) : PortalItemBase(eventKey){
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is AdListItem) {
            item.title == title
                    && item.ads == ads
                    && item.moreLink == moreLink
        } else {
            false
        }
    }
}
