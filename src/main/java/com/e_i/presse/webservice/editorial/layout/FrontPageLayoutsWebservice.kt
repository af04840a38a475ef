package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the front pages (one per edition) and their blocks. */
class FrontPageLayoutsWebservice : JsonWebserviceBase<List<FrontPageLayout>, FrontPageLayoutsResponse, FrontPageLayoutsParser>("grdc/frontpages") {
    override fun getParser(): FrontPageLayoutsParser = FrontPageLayoutsParser()
}
