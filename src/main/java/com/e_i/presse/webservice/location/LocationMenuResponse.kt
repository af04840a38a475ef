/*
 * Response wrapper whose result is the areas and towns of the menu.
 */
package com.e_i.presse.webservice.location

import com.e_i.presse.core.webservice.JsonResponseBase

class LocationMenuResponse : JsonResponseBase<CityWithAreaDto>()
