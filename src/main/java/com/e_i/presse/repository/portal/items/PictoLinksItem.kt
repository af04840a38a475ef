/*
 * Open base for portal items that show a list of links, with an optional block model.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.navigation.Link

/**
 *  Super class for links or picto links screen entities
 */
open class PictoLinksItem(eventKey : String?, val links: List<Link>, val blockModel: BlockModel? = null) : PortalItemBase(eventKey) {
    /**
     * The is check also accepts subclasses, so a MenuItem with equal links matches here, though
     * MenuItem's own check rejects a plain PictoLinksItem.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is PictoLinksItem) {
            item.links == links
        } else {
            false
        }
    }
}
