/*
 * Response type whose result is a plain String.
 */
package com.e_i.presse.webservice.user.connection

import com.e_i.presse.core.webservice.JsonResponseBase

class LogoutResponse : JsonResponseBase<String>()
