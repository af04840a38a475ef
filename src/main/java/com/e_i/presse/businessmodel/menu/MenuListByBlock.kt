package com.e_i.presse.businessmodel.menu

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.ElectionPortalLayout
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout
import java.util.Date

/**
 * A menu made of layout blocks.
 *
 */
class MenuListByBlock
/**
 * Create a menu made of layout blocks.
 *
 * @param key    The menu identifier.
 * @param title  The menu title.
 * @param url    The menu url.
 * @param blocks The menu blocks.
 */
(key: String, title: String, url: String, startDate: Date?, endDate: Date?, private val blocks: List<BlockLayoutBase>) : MenuBase(key, title, startDate, endDate) {
    val url: String
    val themedScreenLayout: ThemedScreenLayout

    // Built anew from themedScreenLayout on every read, so each access returns a distinct wrapper
    // instance.
    val electionPortalLayout: ElectionPortalLayout
        get() = ElectionPortalLayout(themedScreenLayout)

    init {
        this.url = url
        this.themedScreenLayout = ThemedScreenLayout(key, title, url, blocks)
        // The tagging url always mirrors the url given to the constructor.
        tagInformation.url = url
    }

    override fun equals(o: Any?): Boolean {
        return if (o is MenuListByBlock) {
            // Equality rests only on the themed screen layouts; no other field of this class is
            // compared here.
            themedScreenLayout == o.themedScreenLayout
        } else super.equals(o)
    }

    override fun hashCode(): Int {
        // Combines key, url, blocks and layout with the usual multiplier of 31 per step.
        var result = key.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + blocks.hashCode()
        result = 31 * result + themedScreenLayout.hashCode()
        return result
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
        const val serialVersionUID = -7866353629706066704L
    }
}
