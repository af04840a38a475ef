package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the most viewed contents of the last hours, without the excluded tags. */
class MostViewedWebservice(maxResults: Int, sinceHours: Int, excludedTags: String) :
    JsonWebserviceBase<ContentsDto, ContentsResponse, ContentsJsonParser>("grdc/mostviewed") {
    init {
        addParameter("maxResults", maxResults)
        addParameter("sinceHours", sinceHours)
        addParameter("excludedTags", excludedTags)
    }

    override fun getParser(): ContentsJsonParser = ContentsJsonParser()
}
