package com.e_i.presse.webservice.kiosk

import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Web-service getting the issues of the kiosk, shelf by shelf, for the favourite edition and the
 * digital edition of the front page ("" for none).
 */
class DatedEditionsWebservice(editionCode: String, digitalEditionCode: String) :
    JsonWebserviceBase<KioskProducts, KioskProductsResponse, KioskProductsParser>("gkio/editions") {
    init {
        addParameter("editionCode", editionCode)
        addParameter("digitalEditionCode", digitalEditionCode)
    }

    override fun getParser(): KioskProductsParser = KioskProductsParser()
}
