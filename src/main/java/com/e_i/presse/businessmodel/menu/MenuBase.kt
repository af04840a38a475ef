package com.e_i.presse.businessmodel.menu

import java.io.Serializable
import java.util.Date

/**
 * An entry of the burger or horizontal menu, shown only between startDate and endDate (each
 * bound optional). tagInformation holds what the analytics send when the entry is clicked: its
 * name, url, and the block and folder holding it.
 */
abstract class MenuBase(val key: String, val title: String, val startDate: Date?, val endDate: Date?) : Serializable {

    val tagInformation: TagInformation = TagInformation(title)

    /**
     * Records the title of the block holding this entry.
     */
    open fun setTagInformationParentBlockName(parentBlockName: String?) {
        tagInformation.parentBlockName = parentBlockName
    }

    /**
     * Records the title of the folder holding this entry.
     */
    open fun setTagInformationParentFolderName(parentFolderName: String?) {
        tagInformation.parentFolderName = parentFolderName
    }

    class TagInformation(var name: String?) : Serializable {
        var url: String? = null
        var parentBlockName: String? = null
        var parentFolderName: String? = null

        companion object {
            const val serialVersionUID = -1280787384361931418L
        }
    }

    companion object {
        const val serialVersionUID = 4313986337823151375L
    }
}
