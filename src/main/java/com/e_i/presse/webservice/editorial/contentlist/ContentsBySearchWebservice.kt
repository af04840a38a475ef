package com.e_i.presse.webservice.editorial.contentlist

/** Web-service getting a page of the contents matching the searched terms. */
class ContentsBySearchWebservice(searchTerm: String, page: Int, pageSize: Int) :
    ContentsListWebserviceBase("grdc/search", page, pageSize) {
    init {
        addParameter("searchTerm", searchTerm)
    }
}
