/*
 * Requests the detail of one URL from the gevt/detail endpoint: the constructor adds the URL as a
 * request parameter, the call is sent as POST, and PsoDetailParser turns the response into a
 * PsoDetail.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

class DetailWebservice(
        url : String,
        listener : WebServiceListenerBase2<PsoDetail> = WebServiceListenerBase2<PsoDetail>()
) : JsonWebserviceBase<PsoDetail, PsoDetailResponse, PsoDetailParser>("gevt/detail", listener)
{
    init {
        addParameter( "url", url)
    }

    override fun getParser(): PsoDetailParser {
        return PsoDetailParser()
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD {
        return WebService.HTTP_METHOD.POST
    }
}
