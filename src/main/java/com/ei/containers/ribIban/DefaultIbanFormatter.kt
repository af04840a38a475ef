package com.ei.containers.ribIban

import com.ei.containers.common.Formatter

/**
 * Prints the IBAN of a [RibIbanContainer] in upper case, in groups of four separated by spaces,
 * e.g. "FR7630006000011234567890189" gives "FR76 3000 6000 0112 3456 7890 189".
 */
open class DefaultIbanFormatter : Formatter {

    override fun format(`object`: Any, vararg args: String): String? {
        val iban = (`object` as? RibIbanContainer)?.rawValue ?: return null
        return select(iban.replace(" ", "").uppercase())?.chunked(4)?.joinToString(" ")
    }

    /**
     * The part of the compact IBAN that is printed; null when the IBAN is too short for it.
     */
    protected open fun select(compactIban: String): String? = compactIban
}
