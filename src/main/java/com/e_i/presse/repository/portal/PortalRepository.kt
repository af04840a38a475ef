/*
 * Fetches portal pages by handing a PortalWebservice request to the base repository's
 * startWebService.
 */
package com.e_i.presse.repository.portal

import androidx.lifecycle.LiveData

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.portal.PortalWebservice

class PortalRepository(
    appExecutors: AppExecutors
) : RepositoryBase(appExecutors) {

    fun getPortal(
        eventKey: String,
        pageNumber: Int,
        pageSize: Int
    ): LiveData<ResourceBase<Portal>> {
        // Each call starts a new request for the given event key, page number and page size.
        return startWebService(
            PortalWebservice(
                eventKey,
                pageNumber,
                pageSize
            )
        )
    }

}
