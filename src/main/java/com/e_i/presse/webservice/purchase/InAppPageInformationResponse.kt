/*
 * Response type whose result is a list of InAppPageInformation.
 */
package com.e_i.presse.webservice.purchase

import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.core.webservice.JsonResponseBase

class InAppPageInformationResponse : JsonResponseBase<List<InAppPageInformation>>()
