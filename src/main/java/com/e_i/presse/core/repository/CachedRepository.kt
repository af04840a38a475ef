/*
 * Keeps an in-memory copy of one object fetched from a web service and refreshes it once it is
 * older than a subclass-defined number of minutes. Reading value returns the current copy at once.
 * When the copy is stale or was never loaded, it also starts a refresh on the main thread that
 * observes a NetworkBoundResource2 until that resource reaches a final state. The resource uses
 * the cached copy as its local source and fetches only if mustFetchData allows it. On success, it
 * stores the result in currentObject and the time in lastUpdateTime.
 */
package com.e_i.presse.core.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.extensions._addMinutes
import com.e_i.presse.core.webservice.JsonWebserviceBase2
import com.ei.webservice.WebService

import java.util.Date

abstract class CachedRepository<T : Any, W : WebService>(appExecutors: AppExecutors) : RepositoryBase(appExecutors){
    abstract fun getWebService(): W
    abstract val CACHE_DURATION_IN_MINUTES: Int

    private var currentObject: T? = null

    fun getCurrentObject(): T? = currentObject

    var lastUpdateTime: Date? = null
        private set

    /**
     * Returns whatever is cached now, possibly null or stale, because a refresh started here
     * completes later. Example: with 30 minutes and a last update at 10:00, a read at 10:31 starts
     * a refresh.
     */
    val value: T? get() {
        if (lastUpdateTime != null) {
            val toDay = Date()
            if (toDay.after(lastUpdateTime!!._addMinutes(CACHE_DURATION_IN_MINUTES))) {
                update()
            }
        } else {
            update()
        }
        return currentObject
    }

    private fun update() {
        // Runs on the main thread because LiveData.observeForever must be called there.
        appExecutors.mainThread.execute{
            val liveData = getLiveData()

            // Observing is what drives the load, and the observer removes itself at the first
            // final resource so it does not stay registered.
            liveData.observeForever(object : Observer<ResourceBase<T>> {
                override fun onChanged(t: ResourceBase<T>?) {
                    if (t != null && t.isFinal)
                        liveData.removeObserver(this)
                }
            })
        }
    }

    fun getLiveData(): LiveData<ResourceBase<T>> {
        return object : NetworkBoundResource2<T, NetworkResponse<T?>>(appExecutors){
            public override fun createCall(): LiveData<NetworkResponse<T?>> {
                val result = MediatorLiveData<NetworkResponse<T?>>()

                // The cast fails at runtime if the subclass web service is not a
                // JsonWebserviceBase2.
                val webServiceLiveData = startWebService(getWebService() as JsonWebserviceBase2<T, *, *>)
                // Observe the web service result.
                result.addSource(webServiceLiveData, object : Observer<ResourceBase<T>> {
                    override fun onChanged(response: ResourceBase<T>?) {
                        // Intermediate states are ignored, and the source is dropped on the first
                        // final response so later emissions are not forwarded.
                        if(response != null && response.isFinal) {
                            result.removeSource(webServiceLiveData)

                            val data = response.data
                            if (response.isSuccess && data != null) {
                                result.postValue(NetworkResponse(data))

                                // This subclass hook is called only for a successful final
                                // response with non-null data, after the value is posted.
                                additionalWebServiceResponseDataProcessing(data)
                            } else {
                                result.postValue(NetworkResponse(null))
                            }
                        }
                    }
                })

                return result
            }

            /**
             * The local source is the in-memory copy, not a database.
             */
            override fun loadFromDb(): LiveData<T?> {
                return loadFromCache()
            }

            public override fun shouldFetch(data: T?): Boolean {
                return mustFetchData(data)

            }

            /**
             * Only a successful response replaces the cached object and restarts the freshness
             * clock, while handleResponse sees every response.
             */
            override fun saveCallResult(response: NetworkResponse<T?>) {
                if (response.successful) {
                    currentObject = response.result

                    lastUpdateTime = Date()
                }

                handleResponse(response)
            }
        }.asLiveData()
    }

    open fun additionalWebServiceResponseDataProcessing(data: T) {

    }

    /**
     * Emits the current copy by setting value directly, which must happen on the main thread.
     */
    open fun loadFromCache(): LiveData<T?> {
        val result = MediatorLiveData<T?>()
        result.value = currentObject

        return result
    }

    /**
     * Skips fetching only when both an object and a time are present and time plus duration has
     * not passed, and the data argument is not consulted. Example: last update 10:00 with 15
     * minutes gives false at 10:10 and at exactly 10:15, and true at 10:20.
     */
    open fun mustFetchData(data: T?): Boolean {
        if (currentObject != null && lastUpdateTime != null) {
            val toDay = Date()

            if (!toDay.after(lastUpdateTime!!._addMinutes(CACHE_DURATION_IN_MINUTES))) {
                return false
            }
        }

        return true
    }

    open fun handleResponse(response: NetworkResponse<T?>) {

    }
}
