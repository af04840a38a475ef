package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.menu.MenuListContent

/**
 * The "read more" row closing a keyword block. It is also the paging key of screens by block:
 * the next page starts after its layout.
 */
class BlockFooterItem(@JvmField val blockLayout: KeywordBlockLayout, val type: BlockModel) : ItemBase() {

    /** The list of the block's keyword, opened by the "read more" row. */
    val menu: MenuListContent
        get() = MenuListContent("", blockLayout.title ?: "", null, null, blockLayout.relativeUrl)

    override fun equals(other: Any?): Boolean {
        return if (other is BlockFooterItem) blockLayout == other.blockLayout && type == other.type
        else super.equals(other)
    }

    override fun hashCode(): Int = blockLayout.hashCode() * 31 + type.hashCode()
}
