package com.e_i.presse.businessmodel.pso

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent

/**
 * The detail of a leisure event, with the search filters (its town, its categories) that lead to
 * similar events, and the ad targeting of the page.
 */
class PsoDetail(val event: LeisureEvent,
                val locationFilters: List<Filter>,
                val categoryFilters: List<Filter>,
                val dfpTargeting: DfpTargeting?)
