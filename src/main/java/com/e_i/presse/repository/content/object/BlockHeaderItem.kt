package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout

/**
 * The title row of a keyword block, drawn in the style of the block's model.
 */
class BlockHeaderItem(@JvmField val layout: KeywordBlockLayout, val type: BlockModel) : ItemBase() {

    /** A block without title shows an empty title. */
    val title: String
        get() = layout.title ?: ""

    override fun equals(other: Any?): Boolean {
        return if (other is BlockHeaderItem) layout == other.layout && type == other.type && title == other.title
        else super.equals(other)
    }

    override fun hashCode(): Int = layout.hashCode() * 31 + type.hashCode()
}
