/*
 * Response wrapper whose result is the list of matching places.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.core.webservice.JsonResponseBase

class LocationResponse : JsonResponseBase<List<Location>>()
