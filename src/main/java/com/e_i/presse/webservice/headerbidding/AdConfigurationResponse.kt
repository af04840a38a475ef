/*
 * Response wrapper whose result is the configuration as a plain String.
 */
package com.e_i.presse.webservice.headerbidding

import com.e_i.presse.core.webservice.JsonResponseBase

class AdConfigurationResponse : JsonResponseBase<String>()
