package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences

/**
 * E-mail of the last account signed in on this device, shown again by the connection form.
 */
class UserEmailStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StringStorageBase(preferences, appExecutors, StorageUtils.USER_EMAIL_STORAGE_KEY)
