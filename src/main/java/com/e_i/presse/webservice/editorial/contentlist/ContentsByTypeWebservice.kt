package com.e_i.presse.webservice.editorial.contentlist

/** Web-service getting a page of the latest contents of a type, within a category (menu keyword). */
class ContentsByTypeWebservice(type: String, category: String?, withEvent: Boolean, page: Int, pageSize: Int) :
    ContentsListWebserviceBase("grdc/listbytype", page, pageSize) {
    init {
        addParameter("type", type)
        addParameter("category", category)
        addParameter("withEvent", withEvent)
    }
}
