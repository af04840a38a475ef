package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the data of the signed-in user for the profile form. */
class UserDataWebservice : JsonWebserviceBase<UserDataDto, UserDataResponse, UserDataParser>("gprf/getuserdata") {
    override fun getParser(): UserDataParser = UserDataParser()
}
