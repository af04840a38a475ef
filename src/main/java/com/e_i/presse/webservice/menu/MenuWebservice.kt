package com.e_i.presse.webservice.menu

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the menus, the horizontal tabs led by the front page of the given key ("" for the default one). */
class MenuWebservice(homePageKey: String) : JsonWebserviceBase<MenuDto, MenuResponse, MenuParser>("grdc/menu") {
    init {
        addParameter("homePageKey", homePageKey)
    }

    override fun getParser(): MenuParser = MenuParser()
}
