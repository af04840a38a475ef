package com.e_i.presse.repository.content.`object`

/**
 * A row of a paged list (content lists, screens by block, portals, leisure event searches).
 * Items without data of their own (promotions of the kiosk, Digiteka header...) are equal when
 * they are of the same class; items with data override equals.
 */
abstract class ItemBase {

    override fun equals(other: Any?): Boolean {
        return other != null && other.javaClass == javaClass
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
