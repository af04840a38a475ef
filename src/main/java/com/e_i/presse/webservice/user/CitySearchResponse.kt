/*
 * Response type whose result is a list of Town.
 */
package com.e_i.presse.webservice.user

import com.e_i.presse.businessmodel.Town
import com.e_i.presse.core.webservice.JsonResponseBase

class CitySearchResponse : JsonResponseBase<List<Town>>()
