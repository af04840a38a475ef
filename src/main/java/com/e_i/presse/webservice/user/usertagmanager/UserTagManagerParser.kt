package com.e_i.presse.webservice.user.usertagmanager

import com.e_i.presse.core.webservice.JsonParserBase

/** The data layer is an object of strings, read as the map it is. */
class UserTagManagerParser : JsonParserBase<UserTagManagerResponse>() {
    override fun getWSResponseClass(): Class<UserTagManagerResponse> = UserTagManagerResponse::class.java
}
