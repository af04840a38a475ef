/*
 * Exposes the leisure-event web services as LiveData resources. Categories go through
 * NetworkBoundResource2, which reads them from PsoCategoryStorage and refetches them when the
 * cache is missing or too old. Search, detail and location lookups go straight to the web services
 * through startWebService, with no caching. The category cache age is kept only in this instance,
 * so a new repository always refetches categories once.
 */
package com.e_i.presse.repository.pso

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.core.extensions._addHours
import com.e_i.presse.core.repository.NetworkBoundResource2
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.PsoCategoryStorage
import com.e_i.presse.webservice.pso.CategoryWebservice
import com.e_i.presse.webservice.pso.DetailWebservice
import com.e_i.presse.webservice.pso.LocationWebservice
import com.e_i.presse.webservice.pso.SearchByUrlWebservice
import com.e_i.presse.webservice.pso.SearchByWebservice

import java.util.Date

class PsoRepository(
    private val psoCategoryStorage: PsoCategoryStorage,
    appExecutors: AppExecutors
) : RepositoryBase(appExecutors) {

    companion object {
        /**
         * Categories are refetched once more than this many hours have passed since the last
         * successful save.
         */
        private const val CACHE_DURATION = 1 //In hour
        /**
         * Passed unchanged to both search web services.
         */
        private const val PREMIUM_NUMBER = -1
        private const val LOCATION_TYPES = "1;2;3;4"
        private const val LOCATION_RESULT_NUMBER = 10
    }

    /**
     * Set only after a successful category save; it lives in memory only, so it resets with the
     * instance while stored data remains.
     */
    private var lastUpdateTime: Date? = null

    fun getCategories(): LiveData<ResourceBase<List<Category>>> {
        return object : NetworkBoundResource2<List<Category>, NetworkResponse<List<Category>>>(appExecutors) {
            override fun saveCallResult(response: NetworkResponse<List<Category>>) {
                // A failed response leaves both the stored categories and lastUpdateTime
                // untouched, so the next call tries again.
                if (response.successful) {
                    psoCategoryStorage.saveToStorage(response.result)
                    lastUpdateTime = Date()
                }
            }

            /**
             * Fetches when nothing is stored, when this instance has never saved, or when the hour
             * has passed; the || chain reaches the !! only when lastUpdateTime is set. Saved at
             * 10:00, a call at 11:01 is after 11:00 and fetches.
             */
            override fun shouldFetch(data: List<Category>?): Boolean {
                return data == null || lastUpdateTime == null || Date().after(
                    lastUpdateTime!!._addHours(
                        CACHE_DURATION
                    )
                )
            }

            override fun loadFromDb(): LiveData<List<Category>> {
                return psoCategoryStorage.loadFromStorage()
            }

            /**
             * Adapts the web service resource to the NetworkResponse shape that
             * NetworkBoundResource2 expects.
             */
            override fun createCall(): LiveData<NetworkResponse<List<Category>>> {
                val result = MediatorLiveData<NetworkResponse<List<Category>>>()
                val response = startWebService(CategoryWebservice())
                result.addSource(response) { immediateResponse ->
                    if (immediateResponse != null && immediateResponse.isFinal) {
                        // Intermediate, non-final emissions are ignored, and the source is
                        // detached on the first final one so only a single response is posted.
                        result.removeSource(response)
                        if (immediateResponse.isSuccess) {
                            result.postValue(NetworkResponse(immediateResponse.data))
                        } else {
                            // A failed call is reported as a response carrying no data.
                            result.postValue(NetworkResponse(null))
                        }
                    }
                }
                return result
            }
        }.asLiveData()
    }

    /**
     * Returns the web service resource directly, with no storage or caching.
     */
    fun getDetail(url: String): LiveData<ResourceBase<PsoDetail>> {
        return startWebService(DetailWebservice(url))
    }

    fun searchBy(
        extended: Boolean,
        category: String?,
        locationKey: String?,
        locationLabel: String?,
        startDate: Date?,
        endDate: Date?,
        text: String?,
        page: Int,
        pageSize: Int
    ): LiveData<ResourceBase<PsoResults>> = startWebService(
        SearchByWebservice(
            extended,
            category,
            locationKey,
            locationLabel,
            startDate,
            endDate,
            text,
            PREMIUM_NUMBER,
            page,
            pageSize
        )
    )

    fun searchByUrl(url: String, page: Int, pageSize: Int): LiveData<ResourceBase<PsoResults>> =
        startWebService(SearchByUrlWebservice(url, PREMIUM_NUMBER, page, pageSize))

    /**
     * The location types and the result count are fixed here, so callers supply only the search
     * text.
     */
    fun searchLocation(text: String): LiveData<ResourceBase<List<Location>>> =
        startWebService(LocationWebservice(text, LOCATION_TYPES, LOCATION_RESULT_NUMBER))
}
