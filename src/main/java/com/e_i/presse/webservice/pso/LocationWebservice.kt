package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service completing the place of the leisure events search: the places of the given types (";"-separated) matching the text. */
class LocationWebservice(text: String, types: String, resultNumber: Int) :
    JsonWebserviceBase<List<Location>, LocationResponse, LocationParser>("gevt/locations") {
    init {
        addParameter("text", text)
        addParameter("types", types)
        addParameter("resultNumber", resultNumber)
    }

    override fun getParser(): LocationParser = LocationParser()
}
