/*
 * Response wrapper whose payload is the GlobalConfiguration read by GlobalConfigurationParser.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.core.webservice.JsonResponseBase

class GlobalConfigurationResponse : JsonResponseBase<GlobalConfiguration>()
