package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.storage.preferences.FavoriteEditionStorage

/**
 * Repository of the user's favourite edition, whose latest issue the kiosk puts forward.
 */
class FavoriteEditionRepository(appExecutors: AppExecutors, private val favoriteEditionStorage: FavoriteEditionStorage) :
    RepositoryBase(appExecutors) {

    /**
     * Null when no favourite edition was chosen.
     */
    fun getFavoriteEdition(): LiveData<Edition> = favoriteEditionStorage.loadFromStorage()

    fun getFavoriteEditionValue(): Edition? = favoriteEditionStorage.loadFromStorageSynchronized()

    fun setFavoriteEdition(edition: Edition) = favoriteEditionStorage.saveToStorage(edition)
}
