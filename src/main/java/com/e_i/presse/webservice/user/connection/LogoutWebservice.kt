package com.e_i.presse.webservice.user.connection

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service closing the session of the signed-in user; the result is the server's message. */
class LogoutWebservice : JsonWebserviceBase<String, LogoutResponse, LogoutParser>("gprf/logout") {
    override fun getParser(): LogoutParser = LogoutParser()
}
