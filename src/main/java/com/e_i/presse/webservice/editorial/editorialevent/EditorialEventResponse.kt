/*
 * A response wrapper whose payload is a list of EditorialEvent, filled by EditorialEventParser.
 */
package com.e_i.presse.webservice.editorial.editorialevent

import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.core.webservice.JsonResponseBase

class EditorialEventResponse: JsonResponseBase<List<EditorialEvent>>()
