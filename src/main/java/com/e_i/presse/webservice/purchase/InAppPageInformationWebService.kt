/*
 * Declares the product-list request for the gbel/getproducts path, using a fresh
 * WebServiceListenerBase2 when no listener is given. Each call to getParser returns a new
 * InAppPageInformationParser.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

class InAppPageInformationWebService (listener: WebServiceListenerBase2<List<InAppPageInformation>> = WebServiceListenerBase2()) : JsonWebserviceBase<List<InAppPageInformation>, InAppPageInformationResponse, InAppPageInformationParser>("gbel/getproducts", listener) {

    override fun getParser(): InAppPageInformationParser {
        return InAppPageInformationParser()
    }
}
