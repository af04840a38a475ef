package com.e_i.presse.webservice.location

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the towns of the "our towns" menu, by area. */
class LocationMenuWebservice : JsonWebserviceBase<CityWithAreaDto, LocationMenuResponse, LocationMenuParser>("grdc/citymenu") {
    override fun getParser(): LocationMenuParser = LocationMenuParser()
}
