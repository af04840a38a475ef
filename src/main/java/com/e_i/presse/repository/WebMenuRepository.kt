package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.businessmodel.menu.WebMenuGroup
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.user.customerArea.WebMenuWebservice

/**
 * Repository of the web menus: the groups of links of the customer area.
 */
class WebMenuRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    fun getMenuForCustomerArea(): LiveData<ResourceBase<List<WebMenuGroup>>> = startWebService(WebMenuWebservice())
}
