/*
 * Requests the user's capability flags from the redac endpoint and parses them with
 * UserCapabilitiesJsonParser. The HTTP method is left to the base class.
 */
package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.webservice.JsonWebserviceBase

class UserCapabilitiesWebservice : JsonWebserviceBase<UserCapabilities, UserCapabilitiesResponse, UserCapabilitiesJsonParser>("gmob/redac/usercapabilities") {
    override fun getParser(): UserCapabilitiesJsonParser = UserCapabilitiesJsonParser()
}
