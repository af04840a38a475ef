package com.e_i.presse.businessmodel.user

import java.io.Serializable

/**
 * The logged-in user. Two users are the same when name and e-mail match, which tells the screens
 * whether the account changed.
 */
data class User(val name: String, val email: String?) : Serializable {
    companion object {
        private const val serialVersionUID = 8206218471585547201L
    }
}
