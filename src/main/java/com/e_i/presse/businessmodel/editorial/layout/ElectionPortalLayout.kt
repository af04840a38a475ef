/*
 * A ThemedScreenLayout variant that, when compared with another election portal layout, is equal
 * exactly when the keys match.
 */
package com.e_i.presse.businessmodel.editorial.layout

class ElectionPortalLayout(key : String,
                           title : String,
                           url : String,
                           blocks : List<BlockLayoutBase>)
    : ThemedScreenLayout(key, title, url, blocks) {

    /**
     * Builds from an existing themed layout by passing on its key, title, url and blocks
     * unchanged.
     */
    constructor(layout : ThemedScreenLayout) : this(layout.key, layout.title, layout.url, layout.blocks)

    override fun equals(other: Any?): Boolean
            = if(other is ElectionPortalLayout) key == other.key  else super.equals(other)

    /**
     * All instances share one hash code, which stays consistent with key-based equality.
     */
    override fun hashCode(): Int
            = ElectionPortalLayout::class.java.hashCode()
}
