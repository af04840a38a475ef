package com.e_i.presse.businessmodel.menu

import java.util.Date

/**
 * A menu list content.
 *
 */
class MenuListContent
/**
 * Create a menu list content.
 *
 * @param key     The menu identifier.
 * @param title   The menu title.
 * @param keyword The menu keyword.
 */
(key: String, title: String, startDate: Date?, endDate: Date?, val keyword: String) : MenuBase(key, title, startDate, endDate) {

    init {
        // The keyword is recorded as the tagging url for this menu.
        tagInformation.url = keyword
    }

    override fun equals(o: Any?): Boolean {
        return if (o is MenuListContent) {
            // Only the keyword is compared, so menus with different keys or titles but one keyword
            // are equal.
            keyword == o.keyword
        } else super.equals(o)
    }

    override fun hashCode(): Int {
        // Hashes only the keyword, the same field that equals compares.
        return keyword.hashCode()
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
        const val serialVersionUID = -6970546628142666303L
    }
}
