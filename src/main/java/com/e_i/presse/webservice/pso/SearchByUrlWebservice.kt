/*
 * Builds the request for one page of events at a site path, sending the path, premium filter, page
 * number and page size as parameters to gevt/searchbyurl.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.core.webservice.WebServiceListenerBase2

/** Lists the leisure events of a page of the site ("/pour-sortir[/category[/town]]"). */
class SearchByUrlWebservice(
    url: String,
    premium: Int,
    page: Int,
    pageSize: Int,
    listener: WebServiceListenerBase2<PsoResults> = WebServiceListenerBase2()
) : SearchWebserviceBase("gevt/searchbyurl", listener) {
    init {
        addParameter("url", url)
        addParameter("premium", premium)
        addParameter("page", page)
        // The page size is sent under the key size.
        addParameter("size", pageSize)
    }
}
