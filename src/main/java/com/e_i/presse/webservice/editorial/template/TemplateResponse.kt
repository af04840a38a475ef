/*
 * Response wrapper whose payload is the TemplateList of article pages.
 */
package com.e_i.presse.webservice.editorial.template

import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.webservice.JsonResponseBase

class TemplateResponse : JsonResponseBase<TemplateList>()
