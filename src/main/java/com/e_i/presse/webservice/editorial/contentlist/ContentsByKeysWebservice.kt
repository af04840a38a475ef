package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Web-service getting the summaries of the given contents, in the order of their keys.
 */
class ContentsByKeysWebservice(keys: List<String>) :
    JsonWebserviceBase<MutableList<ContentLight>, ContentLightListResponse, ContentLightListParser>("grdc/listbykeys") {
    init {
        addParameter("keys", keys.joinToString(";"))
    }

    override fun getParser(): ContentLightListParser = ContentLightListParser()
}
