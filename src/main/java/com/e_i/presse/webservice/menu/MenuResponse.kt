/*
 * Response wrapper whose result is the main and horizontal menus.
 */
package com.e_i.presse.webservice.menu

import com.e_i.presse.core.webservice.JsonResponseBase

class MenuResponse : JsonResponseBase<MenuDto>()
