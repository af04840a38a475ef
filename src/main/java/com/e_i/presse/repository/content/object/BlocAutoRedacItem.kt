package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent

/**
 * The editorial boxes ("blocs autoredac") inserted in a list: one or two boxes side by side.
 */
class BlocAutoRedacItem(val content: List<BlocAutoRedacContent>) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is BlocAutoRedacItem) content == other.content else super.equals(other)
    }

    override fun hashCode(): Int = content.hashCode()
}
