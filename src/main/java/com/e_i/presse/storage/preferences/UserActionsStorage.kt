/*
 * Persists UserActions as JSON under the user interaction key with the plain Gson.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.user.UserActions
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class UserActionsStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<UserActions>(preferences, appExecutors) {

    override val storageKey: String
        get() = StorageUtils.USER_INTERACTION_STORAGE_KEY

    /**
     * Both the empty and error hooks build a fresh UserActions, so a missing or unreadable entry
     * yields a default object rather than null.
     */
    override fun handleEmptyStorage(): UserActions = UserActions()

    override fun handleDeserializationError(error: Exception?): UserActions = UserActions()

    override fun deserializeData(dataString: String?): UserActions =
        StorageUtils.getGenericGson().fromJson(dataString, USER_ACTION_TYPE)

    override fun serializeData(data: UserActions): String =
        StorageUtils.getGenericGson().toJson(data, USER_ACTION_TYPE)

    companion object {
        // Resolved once in the companion and shared by reading and writing.
        private val USER_ACTION_TYPE =
            TypeToken.getParameterized(UserActions::class.java).type
    }
}
