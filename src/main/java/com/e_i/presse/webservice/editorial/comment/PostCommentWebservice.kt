package com.e_i.presse.webservice.editorial.comment

import com.e_i.presse.webservice.JsonWebserviceBase
import com.e_i.presse.webservice.editorial.gsoc.IncrementViewCountParser
import com.e_i.presse.webservice.editorial.gsoc.IncrementViewCountResponse
import com.ei.webservice.WebService

/**
 * Web-service publishing a comment of the signed-in user on a content; the answer carries no data
 * (a plain string).
 */
class PostCommentWebservice(contentKey: String, title: String, text: String) :
    JsonWebserviceBase<String, IncrementViewCountResponse, IncrementViewCountParser>("grdc/postcomment") {
    init {
        addParameter("contentKey", contentKey)
        addParameter("title", title)
        addParameter("text", text)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): IncrementViewCountParser = IncrementViewCountParser()
}
