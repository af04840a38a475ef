package com.e_i.presse.webservice.user.profile

import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.webservice.JsonResponseBase

/**
 * Response holding the user profile layout
 */
class UserProfileLayoutResponse : JsonResponseBase<UserProfileLayout>()
