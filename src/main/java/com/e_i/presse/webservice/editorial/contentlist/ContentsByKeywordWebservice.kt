package com.e_i.presse.webservice.editorial.contentlist

/** Web-service getting a page of the contents of a keyword. */
class ContentsByKeywordWebservice(keyword: String, withEvent: Boolean, withFolder: Boolean, page: Int, pageSize: Int) :
    ContentsListWebserviceBase("grdc/listbykeyword", page, pageSize) {
    init {
        addParameter("keyword", keyword)
        addParameter("withEvent", withEvent)
        addParameter("withFolder", withFolder)
    }
}
