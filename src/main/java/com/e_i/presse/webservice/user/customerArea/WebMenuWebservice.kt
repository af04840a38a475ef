package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.businessmodel.menu.WebMenuGroup
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the menus of the customer area, by group. */
class WebMenuWebservice : JsonWebserviceBase<List<WebMenuGroup>, WebMenuResponse, WebMenuParser>("gprf/webmenu") {
    override fun getParser(): WebMenuParser = WebMenuParser()
}
