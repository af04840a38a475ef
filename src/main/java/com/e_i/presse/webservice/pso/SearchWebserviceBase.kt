/*
 * Shared base for POST searches that return PsoResults: subclasses supply the endpoint path and
 * listener, and each call to getParser builds a new PsoResultsParser.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

abstract class SearchWebserviceBase(
        url : String,
        listener : WebServiceListenerBase2<PsoResults>
) : JsonWebserviceBase<PsoResults, PsoResultsResponse, PsoResultsParser>(url, listener)
{
    override fun getParser(): PsoResultsParser {
        return PsoResultsParser()
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }

}
