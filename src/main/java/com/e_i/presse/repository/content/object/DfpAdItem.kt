package com.e_i.presse.repository.content.`object`

import com.e_i.presse.helpers.dfpads.AdTargeting

/** A Google ad slot of a list, with the targeting of its position. */
class DfpAdItem(@JvmField val targeting: AdTargeting) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is DfpAdItem) targeting == other.targeting else super.equals(other)
    }

    override fun hashCode(): Int = targeting.hashCode()
}
