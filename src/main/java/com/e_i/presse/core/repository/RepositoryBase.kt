package com.e_i.presse.core.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.webservice.JsonWebserviceBase2
import com.ei.webservice.WebService

/**
 * Base of the repositories: starts their web services and hands out the states of the JSON ones.
 */
abstract class RepositoryBase(@JvmField protected val appExecutors: AppExecutors) {

    /**
     * For web services reporting to their own listener.
     */
    fun startWebService(webService: WebService) {
        webService.start()
    }

    /**
     * @return the loading, success and error states posted by the web service's listener.
     */
    fun <D> startWebService(webService: JsonWebserviceBase2<D, *, *>): LiveData<ResourceBase<D>> {
        webService.start()
        return webService.liveData
    }
}
