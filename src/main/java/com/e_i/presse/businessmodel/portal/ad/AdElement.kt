/*
 * Base type for ad placements, each tied to a display position and an ad kind; subclasses add
 * kind-specific data.
 */
package com.e_i.presse.businessmodel.portal.ad

import java.io.Serializable

abstract class AdElement(
    val displayPosition: Int,
    val type: AdType
) : Serializable {

    enum class AdType {
        GAM_BANNER,
        TABOOLA
    }

    /**
     * Equality ignores subclass fields, so two GAM banners at the same position with different
     * targeting compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is AdElement) {
            other.displayPosition == this.displayPosition
                    && other.type == this.type
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return 31 * displayPosition + type.hashCode()
    }

    companion object {
        private const val serialVersionUID: Long = -3559599330797998190
    }
}
