package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences

/**
 * Status of the last in-app purchase scenario ("completed", "abandonned"), handed to OneSignal's
 * in-app messages.
 */
class PurchaseScenarioStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StringStorageBase(preferences, appExecutors, KEY) {

    companion object {
        // Same text as StorageUtils.PURCHASE_SCENARIO_STORAGE_KEY, misspelling included.
        private const val KEY = "purcharse_scenario"
    }
}
