package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable

/**
 * A local edition of the paper: its code and the name shown to the reader. Editions with the same
 * code are the same edition.
 */
class Edition(val code: String, val label: String) : Serializable {

    override fun equals(other: Any?): Boolean = if (other is Edition) code == other.code else super.equals(other)

    override fun hashCode(): Int = code.hashCode()

    companion object {
        private const val serialVersionUID = 5093478822609166571L
    }
}
