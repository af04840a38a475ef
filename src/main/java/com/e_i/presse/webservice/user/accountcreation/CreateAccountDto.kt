/*
 * Holds an account-creation result: a User built from the name alone, plus a purchase-restore
 * flag.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.businessmodel.user.User

import java.io.Serializable

class CreateAccountDto(userName: String,
                       var shouldRestoreInAppPurchase: Boolean = false) : Serializable {
    var user = User(userName, null)
}
