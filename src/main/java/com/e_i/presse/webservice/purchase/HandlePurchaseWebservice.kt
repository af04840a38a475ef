/*
 * Sends a purchase token as "receipt" and an id as POST parameters to gbel/handlepurchase. On
 * success, it copies the response message into the parsed PurchaseOrderDto, then hands the parser
 * to the base class.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

class HandlePurchaseWebservice(purchaseToken : String, id : String) :
    JsonWebserviceBase<PurchaseOrderDto, HandlePurchaseResponse, HandlePurchaseParser>(
        "gbel/handlepurchase")
{
    init {
        super.addParameter("receipt", purchaseToken)
        super.addParameter("id", id)
    }

    override fun getHttpMethod() = WebService.HTTP_METHOD.POST

    override fun getParser(): HandlePurchaseParser {
        return HandlePurchaseParser()
    }

    override fun handleParserSuccess(parser: HandlePurchaseParser) {
        val response = parser.getWebServiceResponse().getResult()
        // PurchaseOrderDeserializer always leaves message null, so it is filled here. If there is
        // no result, the safe call skips the copy.
        response?.message = parser.getWebServiceResponse().getMessage()

        super.handleParserSuccess(parser)
    }
}
