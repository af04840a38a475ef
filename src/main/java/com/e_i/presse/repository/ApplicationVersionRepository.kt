package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.applicationversion.ApplicationVersionWebservice

/**
 * Repository telling whether the installed version of the application must or may be updated.
 */
class ApplicationVersionRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    fun getApplicationVersionState(appVersion: String, osVersion: String): LiveData<ResourceBase<ApplicationVersionState>> =
        startWebService(ApplicationVersionWebservice(appVersion, osVersion))
}
