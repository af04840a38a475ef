package com.e_i.presse.webservice.user.readlater

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.webservice.JsonWebserviceBase
import com.e_i.presse.webservice.editorial.contentlist.ContentLightListParser
import com.e_i.presse.webservice.editorial.contentlist.ContentLightListResponse
import com.ei.webservice.WebService

/**
 * Web-service merging the read-later changes of the device into the signed-in user's list: the
 * added keys join it, the removed ones leave it. The result is the user's whole list.
 */
class ReadLaterSynchronizationWebservice(addedKeys: List<String>, removedKeys: List<String>) :
    JsonWebserviceBase<MutableList<ContentLight>, ContentLightListResponse, ContentLightListParser>("gprf/readlater") {
    init {
        addParameter("keys", addedKeys.joinToString(";"))
        addParameter("remove", removedKeys.joinToString(";"))
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): ContentLightListParser = ContentLightListParser()
}
