/*
 * Portal item holding a title and an optional block model; only the title is compared, so a block
 * model change alone goes unnoticed.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.editorial.layout.BlockModel

class TitleItem(eventKey: String?, val title: String, val blockModel: BlockModel? = null) : PortalItemBase(eventKey){

    override fun areContentTheSame(item: PortalItemBase): Boolean {
        return if (item is TitleItem) {
            item.title == title
        } else {
            false
        }
    }
}
