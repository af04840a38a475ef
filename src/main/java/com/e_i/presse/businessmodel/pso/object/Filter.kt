/*
 * A labelled filter with optional URL and nested sub-filters, equal only when label, URL and
 * sub-filter lists all match.
 */
package com.e_i.presse.businessmodel.pso.`object`

class Filter(val label: String, val url: String?, val subFilters: List<Filter>? = null) {
    override fun equals(other: Any?): Boolean {
        return other is Filter && label == other.label && url == other.url && subFilters == other.subFilters
    }

    override fun hashCode(): Int = java.util.Objects.hash(label, url, subFilters)
}
