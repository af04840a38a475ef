package com.e_i.presse.businessmodel

/**
 * How the user logs in: e-mail and password, or a Facebook or Google account.
 */
enum class ConnectionType {
    DEFAULT, FACEBOOK, GOOGLE
}
