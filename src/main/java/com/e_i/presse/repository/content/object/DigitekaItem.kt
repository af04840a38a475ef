package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout

/** The Digiteka video player block. Like a block footer, its layout is a paging key. */
class DigitekaItem(@JvmField val blockLayout: KeywordBlockLayout) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is DigitekaItem) blockLayout == other.blockLayout else super.equals(other)
    }

    override fun hashCode(): Int = blockLayout.hashCode()
}
