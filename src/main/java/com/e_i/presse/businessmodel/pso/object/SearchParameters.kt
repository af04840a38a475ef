/*
 * Describes an event search query; every field defaults to unset, so callers name only what they
 * filter on.
 */
package com.e_i.presse.businessmodel.pso.`object`

import java.util.Date

class SearchParameters(
        val extended: Boolean = false,
        val categoryKey: String? = null,
        val locationKey: String? = null,
        val locationLabel: String? = null,
        val startDate: Date? = null,
        val endDate: Date? = null,
        val text: String? = null,
        val pageSize: Int? = null
) {
    /**
     * locationLabel and pageSize are ignored, so two searches differing only in them are equal;
     * hashCode uses the same six fields to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        return (other is SearchParameters && extended == other.extended && categoryKey == other.categoryKey && locationKey == other.locationKey && startDate == other.startDate && endDate == other.endDate && text == other.text)
    }

    override fun hashCode(): Int = java.util.Objects.hash(extended, categoryKey, locationKey, startDate, endDate, text)
}
