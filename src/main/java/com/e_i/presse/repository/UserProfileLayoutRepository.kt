package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.user.profile.UserProfileLayout
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.user.profile.UserProfileLayoutWebservice

/**
 * Repository for the user profile data.
 * @param appExecutors The app executors.
 */
class UserProfileLayoutRepository(appExecutors: AppExecutors) :
    RepositoryBase(appExecutors) {

    /** Refresh the LiveData of the user profile. */
    fun getLiveData(): LiveData<ResourceBase<UserProfileLayout>> {
        // Each call starts a new web service request and returns its own LiveData. The profile
        // inside the resource may be null, so observers must handle a missing profile.
        return startWebService(
            UserProfileLayoutWebservice()
        )
    }
}
