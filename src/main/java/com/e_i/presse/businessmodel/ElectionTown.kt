/*
 * Town entry with a name, an optional postal code and sub-towns, compared by name and postal code
 * and printable in two label orders.
 */
package com.e_i.presse.businessmodel

class ElectionTown(
        val name: String,
        val postalCode: String?,
        val subTownList: List<ElectionSubTown>) {

    /**
     * subTownList is ignored, so towns with equal name and postal code are equal even when their
     * sub-towns differ.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is ElectionTown -> this.name == other.name && this.postalCode == other.postalCode
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return 31 * name.hashCode() + (postalCode?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return this.name
    }

	fun toStringWithNameFirst(): String {
        // A null or empty postal code falls back to the bare name; Lyon with 69001 gives "Lyon
        // (69001)".
        return if (postalCode.isNullOrEmpty()) {
            this.name
        } else name + " (" + this.postalCode + ")"
    }

	fun toStringWithPostalCodeFirst(): String {
        // With the same town this gives "69001 - Lyon".
        return if (postalCode.isNullOrEmpty()) {
            this.name
        } else postalCode + " - " + this.name
    }
}
