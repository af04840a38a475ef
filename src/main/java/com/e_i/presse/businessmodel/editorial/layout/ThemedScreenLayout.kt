package com.e_i.presse.businessmodel.editorial.layout

/**
 * A themed screen of a menu: the blocks of one topic, with the page url on the website.
 */
open class ThemedScreenLayout(val key: String,
                              val title: String,
                              val url: String,
                              blocks: List<BlockLayoutBase>)
    : ScreenLayout(blocks) {

    override fun equals(other: Any?): Boolean
            = if (other is ThemedScreenLayout) key == other.key else super.equals(other)

    override fun hashCode(): Int = key.hashCode()

    companion object {
        const val serialVersionUID = 8410402968436513094L
    }
}
