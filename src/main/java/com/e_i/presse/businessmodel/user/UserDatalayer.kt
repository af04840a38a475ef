package com.e_i.presse.businessmodel.user

/**
 * The user's tag manager data layer: the key/value pairs the analytics tags read for the current
 * user.
 */
class UserDatalayer : HashMap<String, String>() {
    companion object {
        private const val serialVersionUID = -2147098765093328137L
    }
}
