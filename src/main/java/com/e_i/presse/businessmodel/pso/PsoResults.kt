/*
 * Holds one page of leisure event search results with the total result count, a title, the search
 * parameters that produced them, and ad targeting. The events and count go to ListWithTotalSize.
 * The five overrides only delegate to it.
 */
package com.e_i.presse.businessmodel.pso

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.datasource.ListWithTotalSize
import com.e_i.presse.helpers.dfpads.AdHelper

class PsoResults(
        events: List<LeisureEventLight>,
        totalResultNumber: Int,
        val title: String,
        val searchParameters: SearchParameters?,
        rawDfpTargeting: DfpTargeting?) : ListWithTotalSize<LeisureEventLight>(events, totalResultNumber) {
    /**
     * Computed once at construction by passing the raw targeting, which may be null, and true to
     * AdHelper.updateTargetingForPso; the raw value is not kept as a property.
     */
    val dfpTargeting = AdHelper.updateTargetingForPso(rawDfpTargeting, true)


    override fun removeAt(index: Int): LeisureEventLight {
        return super.removeAt(index)
    }

    override fun remove(element: LeisureEventLight): Boolean {
        return super.remove(element)
    }

    override fun lastIndexOf(element: LeisureEventLight): Int {
        return super.lastIndexOf(element)
    }

    override fun indexOf(element: LeisureEventLight): Int {
        return super.indexOf(element)
    }

    override fun contains(element: LeisureEventLight): Boolean {
        return super.contains(element)
    }
}
