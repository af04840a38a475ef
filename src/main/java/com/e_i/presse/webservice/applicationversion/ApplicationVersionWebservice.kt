package com.e_i.presse.webservice.applicationversion

import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service telling whether this version of the application is the latest, older, or no longer supported. */
class ApplicationVersionWebservice(appVersion: String, osVersion: String) :
    JsonWebserviceBase<ApplicationVersionState, ApplicationVersionResponse, ApplicationVersionParser>("gmob/version") {
    init {
        addParameter("appVersion", appVersion)
        addParameter("osVersion", osVersion)
    }

    override fun getParser(): ApplicationVersionParser = ApplicationVersionParser()
}
