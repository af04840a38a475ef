package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/**
 * Base of the paged content lists: a 1-based page and the page size.
 */
abstract class ContentsListWebserviceBase(relativeUrl: String, page: Int, pageSize: Int) :
    JsonWebserviceBase<ContentsDto, ContentsResponse, ContentsJsonParser>(relativeUrl) {

    init {
        addParameter("page", page)
        addParameter("size", pageSize)
    }

    override fun getParser(): ContentsJsonParser = ContentsJsonParser()
}
