/*
 * Response type whose result is a plain String.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.core.webservice.JsonResponseBase

class SendUserDataResponse : JsonResponseBase<String>()
