package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.businessmodel.user.User

/**
 * DTO of the profile form: its mode, the text of the terms of use and the user it shows.
 */
class UserDataDto(val formMode: Int, val cgu: String?, val user: User?)
