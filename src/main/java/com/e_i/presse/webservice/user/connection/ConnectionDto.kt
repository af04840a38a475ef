package com.e_i.presse.webservice.user.connection

import com.e_i.presse.businessmodel.user.User

/**
 * DTO of a connection: the user signed in (none when anonymous) and whether the user has accepted
 * the terms of use.
 */
class ConnectionDto(val user: User?, val hasValidatedCgu: Boolean, val isAnonymous: Boolean)
