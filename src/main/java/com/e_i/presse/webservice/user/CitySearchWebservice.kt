/*
 * Asks gprf/citysearch for the towns of a postal code and, when parsing succeeds, hands the list
 * to the caller's Listener, which extends WebServiceListener.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.businessmodel.Town
import com.e_i.presse.webservice.ListenerJsonWebserviceBase
import com.ei.webservice.WebServiceListener

/** Web-service getting the towns of a postal code, for the profile form. */
class CitySearchWebservice(postalCode: String, private val listener: Listener) :
    ListenerJsonWebserviceBase<CitySearchParser>("gprf/citysearch", listener) {

    interface Listener : WebServiceListener {
        fun townListParsed(townList: List<Town>)
    }

    init {
        addParameter("postalCode", postalCode)
    }

    override fun getParser(): CitySearchParser = CitySearchParser()

    /**
     * A missing result reaches the listener as an empty list, so townListParsed never receives
     * null.
     */
    override fun handleParserSuccess(parser: CitySearchParser) {
        listener.townListParsed(parser.getWebServiceResponse().getResult() ?: emptyList())
    }
}
