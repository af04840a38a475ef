package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the block layouts of keywords, given as relative URLs joined with ";". */
class KeywordBlockLayoutWebservice(keywords: String) :
    JsonWebserviceBase<List<KeywordBlockLayout>, KeywordBlockLayoutResponse, KeywordBlockLayoutParser>("grdc/keywordblocks") {
    init {
        addParameter("keywords", keywords)
    }

    override fun getParser(): KeywordBlockLayoutParser = KeywordBlockLayoutParser()
}
