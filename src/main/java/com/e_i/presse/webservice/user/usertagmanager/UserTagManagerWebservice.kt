package com.e_i.presse.webservice.user.usertagmanager

import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the tag manager data layer of the current user. */
class UserTagManagerWebservice : JsonWebserviceBase<UserDatalayer, UserTagManagerResponse, UserTagManagerParser>("gprf/usertagmanager") {
    override fun getParser(): UserTagManagerParser = UserTagManagerParser()
}
