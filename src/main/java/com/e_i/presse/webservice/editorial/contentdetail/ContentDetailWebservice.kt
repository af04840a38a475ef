package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the detail of a content by its relative URL. */
class ContentDetailWebservice(relativeUrl: String) :
    JsonWebserviceBase<ContentBase, ContentDetailResponse, ContentDetailParser>("grdc/detail") {
    init {
        addParameter("relativeUrl", relativeUrl)
    }

    override fun getParser(): ContentDetailParser = ContentDetailParser()
}
