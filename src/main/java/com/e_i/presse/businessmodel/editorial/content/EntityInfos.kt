package com.e_i.presse.businessmodel.editorial.content

import java.io.Serializable
import java.util.Date

/**
 * Information sheet of an entity (a person, a place, a club...) shown above its contents. Read by
 * Gson from the "entityInfos" part of the list reply: every field but name may be missing.
 */
class EntityInfos(val name: String,
                  val image: String?,
                  val headline: String?,
                  val headlineUrl: String?,
                  val lastUpdate: Date?,
                  val description: String?,
                  val gender: Gender?,
                  val birthday: Date?,
                  val placeOfBirth: String?,
                  val death: Date?,
                  val placeOfDeath: String?,
                  val additionalLinks: List<EntityLink?>?) : Serializable {

    /**
     * Set by the list that holds the entity: false when the entity has no related content.
     */
    var hasContents: Boolean = false

    /**
     * True when the sheet has something to show besides the name; an entity without data gets the
     * plain list screen.
     */
    fun hasData(): Boolean {
        return !image.isNullOrEmpty() || !headline.isNullOrEmpty() || !description.isNullOrEmpty()
                || birthday != null || death != null || !additionalLinks.isNullOrEmpty()
    }

    class EntityLink(val label: String?, val url: String?) : Serializable {
        companion object {
            const val serialVersionUID = 1757386904436187398L
        }
    }

    companion object {
        const val serialVersionUID = -4628993740317358209L
    }
}
