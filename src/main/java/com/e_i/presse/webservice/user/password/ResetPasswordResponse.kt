/*
 * Response type whose result is a plain String.
 */
package com.e_i.presse.webservice.user.password

import com.e_i.presse.core.webservice.JsonResponseBase

class ResetPasswordResponse : JsonResponseBase<String>()
