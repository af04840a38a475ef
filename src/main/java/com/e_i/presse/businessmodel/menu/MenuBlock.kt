package com.e_i.presse.businessmodel.menu

import java.io.Serializable

/**
 * A block of the burger menu: an optional title above its entries. Each entry records the block
 * title for the analytics.
 */
class MenuBlock(val title: String?, val menus: List<MenuBase>, val displayType: BlockDisplayType) : Serializable {

    init {
        menus.forEach { it.setTagInformationParentBlockName(title) }
    }

    companion object {
        const val serialVersionUID = -2416930004358186541L
    }
}
