/*
 * Loads a List<EditorialEvent> through JsonWebserviceBase, configured with "grdc/skins" and parsed
 * by EditorialEventParser.
 */
package com.e_i.presse.webservice.editorial.editorialevent

import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.webservice.JsonWebserviceBase

class EditorialEventWebservice : JsonWebserviceBase<List<EditorialEvent>, EditorialEventResponse, EditorialEventParser>("grdc/skins") {
    /**
     * A new parser is created on each call.
     */
    override fun getParser(): EditorialEventParser {
        return EditorialEventParser()
    }
}
