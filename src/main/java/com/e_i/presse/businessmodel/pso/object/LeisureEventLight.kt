package com.e_i.presse.businessmodel.pso.`object`

import java.util.Date

/**
 * A leisure event as listed in the search results; url is the address of its detail.
 */
open class LeisureEventLight(val url: String,
                             val title: String,
                             val category: String,
                             val image: Image?,
                             val dates: Dates,
                             val city: String) {

    /**
     * When the event takes place: label is the text shown ("Du 3 au 5 mars"), the dates are used
     * for the calendar.
     */
    class Dates(val label: String, val startDate: Date, val endDate: Date)
}
