package com.e_i.presse.webservice.headerbidding

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the header bidding configuration, as the JS text pasted into the article pages. */
class AdConfigurationWebservice : JsonWebserviceBase<String, AdConfigurationResponse, AdConfigurationParser>("gmob/adconfiguration") {
    override fun getParser(): AdConfigurationParser = AdConfigurationParser()
}
