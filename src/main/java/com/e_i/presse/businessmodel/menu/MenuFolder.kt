package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * A folder of menu entries; its entries record its title as their folder, and its block as
 * theirs.
 */
class MenuFolder(key: String, title: String, startDate: Date?, endDate: Date?, val subMenus: List<MenuBase>, val displayType: FolderDisplayType) : MenuBase(key, title, startDate, endDate) {

    init {
        subMenus.forEach { it.setTagInformationParentFolderName(title) }
    }

    /**
     * {@inheritDoc}
     */
    override fun setTagInformationParentBlockName(parentBlockName: String?) {
        super.setTagInformationParentBlockName(parentBlockName)
        subMenus.forEach { it.setTagInformationParentBlockName(parentBlockName) }
    }

    companion object {

        /**
         * Serial version UID.
         */
        const val serialVersionUID = -3992788320487167707L
    }
}
