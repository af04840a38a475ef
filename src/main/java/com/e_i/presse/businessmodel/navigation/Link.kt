/*
 * Describes a navigation link by its label, optional picto, type and target, and maps raw type
 * strings to the nested enum; equality and hashing use all four fields.
 */
package com.e_i.presse.businessmodel.navigation

import java.io.Serializable

class Link(
    val label: String,
    val picto: String?,
    val type: LinkType,
    val target: String
) : Serializable {

    enum class LinkType {
        CONTENT_LIST, CONTENT_DETAIL, DEEP_LINK, EXTERNAL, PORTAL, UNKNOWN;

        companion object {
            fun parse(value: String): LinkType? {
                // Matching is exact and case-sensitive, and any other string, "unknown" included,
                // yields null rather than UNKNOWN.
                when (value) {
                    "external" -> return EXTERNAL
                    "portal" -> return PORTAL
                    "contentDetail" -> return CONTENT_DETAIL
                    "contentList" -> return CONTENT_LIST
                    "deeplink" -> return DEEP_LINK
                    else -> return null
                }
            }
        }

    }

    override fun equals(o: Any?): Boolean {
        return if (o is Link) {
            // The picto comparison handles null, so two links with null pictos count as equal.
            o.label == this.label && o.picto == this.picto && o.type == this.type && o.target == this.target
        } else super.equals(o)
    }

    override fun hashCode(): Int = java.util.Objects.hash(label, picto, type, target)

    companion object {

        private const val serialVersionUID = 4054698246508575157L
    }
}
