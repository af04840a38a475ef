package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

/**
 * A block whose contents scroll horizontally inside one row (galleries, magazines).
 */
abstract class CustomBlockItem(@JvmField val contentLights: List<ContentLight>?) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is CustomBlockItem) other.javaClass == javaClass && contentLights == other.contentLights
        else super.equals(other)
    }

    override fun hashCode(): Int = contentLights.hashCode()
}
