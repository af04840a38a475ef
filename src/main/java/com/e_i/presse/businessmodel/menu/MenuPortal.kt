/*
 * Defines a portal menu entry that keeps an event key and a changeable picto, and copies the given
 * url into the inherited tag information at construction; the url itself is not kept as a
 * property.
 */
package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * The portal menu.
 *
 */
class MenuPortal(key: String, title: String, val eventKey: String, startDate: Date?, endDate: Date?, url: String, var picto: String?) : MenuBase(key, title, startDate, endDate) {

    init {
        // Runs once per instance, after the base constructor has finished.
        tagInformation.url = url
    }

    /**
     * {@inheritDoc}
     */
    override fun setTagInformationParentBlockName(parentBlockName: String?) {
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
        const val serialVersionUID = 7454029018820163521L
    }
}
