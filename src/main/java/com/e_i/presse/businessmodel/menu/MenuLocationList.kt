/*
 * Defines a menu entry whose title is always "Nos communes", so only the key and the optional
 * start and end dates vary; both overrides copy the parent names into the inherited tag
 * information.
 */
package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * A menu with a list of locations.
 *
 */
class MenuLocationList(key: String, startDate: Date?, endDate: Date?) : MenuBase(key, "Nos communes", startDate, endDate) {

    /**
     * {@inheritDoc}
     */
    override fun setTagInformationParentBlockName(parentBlockName: String?) {
        // The name is stored as given, null included, with no check.
        tagInformation.parentBlockName = parentBlockName
    }

    /**
     * {@inheritDoc}
     */
    override fun setTagInformationParentFolderName(parentFolderName: String?) {
        tagInformation.parentFolderName = parentFolderName
    }

    companion object {

        /**
         * Serial version UID.
         */
        const val serialVersionUID = 5849053230719046330L
    }
}
