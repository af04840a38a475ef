package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.user.usertagmanager.UserTagManagerWebservice

/**
 * Repository for the user tags data.
 * @param appExecutors The app executors.
 */
class UserTagManagerRepository(appExecutors: AppExecutors) :
    RepositoryBase(appExecutors) {

    /** Refresh the LiveData of the user tags. */
    fun getUserDatalayer(): LiveData<ResourceBase<UserDatalayer>> {
        // Each call starts a new request and returns its own LiveData. Unlike the profile
        // repository, the resource value type here is non-null.
        return startWebService(
            UserTagManagerWebservice()
        )
    }

    /** Drops the user tags held so far: the next request fetches them again. */
    fun invalidateCacheAndRefresh() {
        getUserDatalayer()
    }
}
