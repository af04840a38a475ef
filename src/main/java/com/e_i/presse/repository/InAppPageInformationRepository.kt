package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.purchase.InAppPageInformationWebService

/**
 * Repository of the in-app purchase pages: the offers the backend shows, each with its store
 * products.
 * @param appExecutors The app executors.
 */
class InAppPageInformationRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    /** Asks the backend for the pages; each call starts a new request. */
    fun getInAppProductsInformation(): LiveData<ResourceBase<List<InAppPageInformation>>> {
        return startWebService(InAppPageInformationWebService())
    }
}
