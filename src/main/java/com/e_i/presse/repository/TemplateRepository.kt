/*
 * Caches the template list for two hours. Each non-empty successful response is saved to
 * TemplateStorage, and when no object is held in memory the stored list is served instead.
 * handleResponse here only writes storage and does not call the base implementation.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.editorial.html.TemplateList
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.storage.preferences.TemplateStorage
import com.e_i.presse.webservice.editorial.template.TemplateWebservice

class TemplateRepository(
    private val templateStorage: TemplateStorage,
    appExecutors: AppExecutors) : CachedRepository<TemplateList, TemplateWebservice>(appExecutors) {



    override fun handleResponse(response: NetworkResponse<TemplateList?>) {
            // Failures, null results and empty lists leave the stored templates as they were.
            if(response.successful){
                if(response.result != null && response.result!!.isNotEmpty()) {
                    templateStorage.saveToStorage(response.result!!)
                }
            }

    }

    override fun loadFromCache(): LiveData<TemplateList?> = if(super.getCurrentObject() != null){
                super.loadFromCache()
            }else{
                templateStorage.loadFromStorage() as LiveData<TemplateList?>
            }

    override fun getWebService(): TemplateWebservice = TemplateWebservice()
    override val CACHE_DURATION_IN_MINUTES = 120
}
