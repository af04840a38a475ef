package com.e_i.presse.businessmodel.user

/**
 * One-time actions of the user, kept across launches, such as dismissing the description of the
 * read-later screen.
 */
class UserActions {

    var hasUserDismissedReadLaterDescription: Boolean = false
        private set

    fun userHasDismissedReadLaterDescription() {
        hasUserDismissedReadLaterDescription = true
    }
}
