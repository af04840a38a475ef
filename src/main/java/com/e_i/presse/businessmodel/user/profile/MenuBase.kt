/*
 * Base type for profile menu entries that holds their shared label, plus a Type enum that maps
 * string keys to entry kinds.
 */
package com.e_i.presse.businessmodel.user.profile

abstract class MenuBase(val label: String) {

    enum class Type {
        CUSTOMER_AREA,
        LINK,
        LOGOUT;
        companion object {
            /**
             * Matching is exact and case-sensitive, and any unknown key gives null.
             */
            fun parse(value: String): Type? {
                return when(value){
                    "customerArea" -> CUSTOMER_AREA
                    "link" -> LINK
                    "logout" -> LOGOUT
                    else -> null
                }
            }
        }
    }
}
