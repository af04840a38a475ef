package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the user of the current session, anonymous without one. */
class AutoConnectWebservice : JsonWebserviceBase<ConnectionDto, ConnectionResponse, ConnectionParser>("gprf/autoconnect") {
    override fun getParser(): ConnectionParser = ConnectionParser()
}
