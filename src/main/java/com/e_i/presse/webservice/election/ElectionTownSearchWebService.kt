package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service searching the towns of an election by the start of their name. */
class ElectionTownSearchWebService(id: String, name: String, listener: WebServiceListenerBase2<List<ElectionTown?>?>) :
    JsonWebserviceBase<List<ElectionTown?>?, ElectionTownSearchResponse, ElectionTownSearchParser>("grdc/electiontowns", listener) {
    init {
        addParameter("id", id)
        addParameter("name", name)
    }

    override fun getParser(): ElectionTownSearchParser = ElectionTownSearchParser()
}
