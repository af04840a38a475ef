package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences

/**
 * Key of the last election campaign whose promotion pop-up was shown.
 */
class ElectionPromotionStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StringStorageBase(preferences, appExecutors, KEY) {

    companion object {
        private const val KEY = "election_promotion"
    }
}
