/*
 * Requests the gprf/getmenu endpoint and parses the menu layout with UserProfileLayoutParser; with
 * no HTTP method override, the base class's method applies.
 */
package com.e_i.presse.webservice.user.profile

import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.webservice.JsonWebserviceBase

class UserProfileLayoutWebservice : JsonWebserviceBase<UserProfileLayout, UserProfileLayoutResponse, UserProfileLayoutParser>("gprf/getmenu") {

    override fun getParser(): UserProfileLayoutParser {
        return UserProfileLayoutParser()
    }
}
