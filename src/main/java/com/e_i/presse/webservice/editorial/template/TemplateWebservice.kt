package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the HTML templates of the article pages. */
class TemplateWebservice : JsonWebserviceBase<TemplateList, TemplateResponse, TemplateParser>("grdc/templates") {
    override fun getParser(): TemplateParser = TemplateParser()
}
