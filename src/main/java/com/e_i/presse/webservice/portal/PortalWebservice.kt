/*
 * Requests one page of a portal from grdc/portalDetail, sending the event key as skinId plus page
 * and size, and reads the answer with a new PortalParser.
 */
package com.e_i.presse.webservice.portal

import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.webservice.JsonWebserviceBase

class PortalWebservice(eventKey: String, pageNumber: Int, pageSize: Int) : JsonWebserviceBase<Portal, PortalResponse, PortalParser>("grdc/portalDetail") {
    init {
        addParameter("skinId", eventKey)
        addParameter("page", pageNumber)
        addParameter("size", pageSize)
    }

    override fun getParser(): PortalParser = PortalParser()
}
