/*
 * Response of the version check, whose data is an ApplicationVersionState.
 */
package com.e_i.presse.webservice.applicationversion

import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.core.webservice.JsonResponseBase

class ApplicationVersionResponse : JsonResponseBase<ApplicationVersionState>()
