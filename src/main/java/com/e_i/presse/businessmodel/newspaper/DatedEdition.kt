package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable
import java.util.Date

/**
 * An issue of an edition in the kiosk: its publication day, the date of its last version, its
 * cover, and the formats it can be read in (the miLibris reader, or a PDF). universe is the kiosk
 * shelf it belongs to (the daily, the weekly supplements...).
 *
 * Two issues are the same when edition and publication date match, whether downloaded or not, so
 * a downloaded issue is found again among the issues of the kiosk.
 */
open class DatedEdition(val edition: Edition,
                        val publicationDate: Date,
                        val versionDate: Date,
                        val imageUrl: String?,
                        val formatPdf: Format?,
                        val formatMilibris: Format?,
                        val universe: Universe?) : Serializable {

    /**
     * A reading format of the issue: webUrl is where it is read or downloaded from;
     * isUserGrantedAccess tells whether the user's rights open it; isRequiresResourceToBeViewed
     * whether it must be downloaded before it can be read.
     */
    class Format(val webUrl: String?,
                 val isUserGrantedAccess: Boolean,
                 val isRequiresResourceToBeViewed: Boolean) : Serializable {
        companion object {
            private const val serialVersionUID = -6311620938812370734L
        }
    }

    /**
     * A shelf of the kiosk, by code (the codes of the promotion settings) and label.
     */
    data class Universe(val code: String, val label: String) : Serializable {
        companion object {
            private const val serialVersionUID = 1496367542405906018L
        }
    }

    override fun equals(other: Any?): Boolean =
            if (other is DatedEdition) edition == other.edition && publicationDate == other.publicationDate else super.equals(other)

    override fun hashCode(): Int = 31 * edition.hashCode() + publicationDate.hashCode()

    companion object {
        private const val serialVersionUID = -1935683377440934420L
    }
}
