package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting a page of the contents about an entity (a person, a club...), with its infos. */
class ContentsByEntityWebservice(entityId: String, withEvent: Boolean, page: Int, pageSize: Int, listener: ContentsByEntityWebServiceListener2) :
    JsonWebserviceBase<ContentsByEntityDto, ContentsByEntityResponse, ContentsByEntityJsonParser>("grdc/listbyentity", listener) {
    init {
        addParameter("entityId", entityId)
        addParameter("withEvent", withEvent)
        addParameter("page", page)
        addParameter("size", pageSize)
    }

    override fun getParser(): ContentsByEntityJsonParser = ContentsByEntityJsonParser()
}
