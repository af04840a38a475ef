package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.EntityInfos

/** The card of an entity (person, place...) heading the list of its contents. */
class EntityItem(val content: EntityInfos) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is EntityItem) content == other.content else super.equals(other)
    }

    override fun hashCode(): Int = content.hashCode()
}
