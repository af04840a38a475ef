/*
 * Response envelope that carries a Portal through JsonResponseBase.
 */
package com.e_i.presse.webservice.portal

import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.core.webservice.JsonResponseBase

class PortalResponse : JsonResponseBase<Portal>()
