package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the configuration of the app set by the newsroom (ads, customer area, elections, consent). */
class GlobalConfigurationWebservice :
    JsonWebserviceBase<GlobalConfiguration, GlobalConfigurationResponse, GlobalConfigurationParser>("gmob/globalconfiguration") {
    override fun getParser(): GlobalConfigurationParser = GlobalConfigurationParser()
}
