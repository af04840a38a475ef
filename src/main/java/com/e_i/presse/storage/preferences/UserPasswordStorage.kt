package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences

/**
 * Password of the account signed in on this device, used to sign in again at launch.
 */
class UserPasswordStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StringStorageBase(preferences, appExecutors, StorageUtils.USER_PASSWORD_STORAGE_KEY)
