/*
 * Serializable town whose identity is its key, while toString shows only the name.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable

class Town(
        val name: String,
        val key: String
) : Serializable {

    /**
     * Two towns with the same key but different names are equal; hashCode uses the key to match.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is Town -> this.key == other.key
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return name
    }

    companion object {

        /** Serial version UID.  */
        const val serialVersionUID = -2680238027303371263L
    }
}
