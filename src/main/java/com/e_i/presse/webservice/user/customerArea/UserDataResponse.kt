/*
 * Response type whose result is typed as UserDataDto.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.core.webservice.JsonResponseBase

class UserDataResponse : JsonResponseBase<UserDataDto>()
