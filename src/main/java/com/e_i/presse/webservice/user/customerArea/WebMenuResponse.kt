/*
 * Response type whose result is a list of WebMenuGroup.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.businessmodel.menu.WebMenuGroup
import com.e_i.presse.core.webservice.JsonResponseBase

class WebMenuResponse : JsonResponseBase<List<WebMenuGroup>>()
