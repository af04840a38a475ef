/*
 * A response wrapper whose payload type is UserCapabilities, with no extra fields.
 */
package com.e_i.presse.webservice.user.capabilities

import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.webservice.JsonResponseBase

class UserCapabilitiesResponse : JsonResponseBase<UserCapabilities>()
