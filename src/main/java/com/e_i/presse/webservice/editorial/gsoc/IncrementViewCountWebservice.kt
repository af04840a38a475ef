package com.e_i.presse.webservice.editorial.gsoc

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service counting one more view of a content, given its encoded gsoc key; returns the new count. */
class IncrementViewCountWebservice(query: String) :
    JsonWebserviceBase<String, IncrementViewCountResponse, IncrementViewCountParser>("grdc/incrementviewcount") {
    init {
        addParameter("query", query)
    }

    override fun getParser(): IncrementViewCountParser = IncrementViewCountParser()
}
