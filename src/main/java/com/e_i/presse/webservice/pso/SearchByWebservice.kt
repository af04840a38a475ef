package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Searches the leisure events by category, place, period and text; premium -1 gives every event,
 * 1 the premium ones only, 0 the others.
 */
class SearchByWebservice(
    extended: Boolean,
    category: String?,
    locationKey: String?,
    locationLabel: String?,
    startDate: Date?,
    endDate: Date?,
    text: String?,
    premium: Int,
    page: Int,
    pageSize: Int,
    listener: WebServiceListenerBase2<PsoResults> = WebServiceListenerBase2()
) : SearchWebserviceBase("gevt/search", listener) {
    init {
        addParameter("extended", extended)
        addParameter("category", category)
        addParameter("locationKey", locationKey)
        addParameter("locationLabel", locationLabel)
        addParameter("startDate", startDate?.let { format(it) })
        addParameter("endDate", endDate?.let { format(it) })
        addParameter("text", text)
        addParameter("premium", premium)
        addParameter("page", page)
        addParameter("size", pageSize)
    }

    /** Dates are sent as MM/dd/yyyy. */
    private fun format(date: Date): String = SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date)
}
