/*
 * A keyed location whose text form is its label plus a short code prefix.
 */
package com.e_i.presse.businessmodel.pso.`object`

class Location(
        val key: String,
        val code: String?,
        val label: String) {
    override fun toString(): String {
        // Only codes longer than two characters get the suffix: label "Paris" with code "7501"
        // gives "Paris (75)", while code "75" gives just "Paris".
        return if (code != null && code.length > 2) {
            "$label (${code.subSequence(0, 2)})"
        } else {
            label
        }
    }
}
