/*
 * Response type whose result is typed as UserDatalayer.
 */
package com.e_i.presse.webservice.user.usertagmanager

import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.webservice.JsonResponseBase

class UserTagManagerResponse : JsonResponseBase<UserDatalayer>()
