/*
 * Manages election town subscriptions and the seen promotion campaign key, both held in preference
 * storages, and runs election webservices through the base class's startWebService. Town searches
 * return a LiveData that receives a success, network-error or no-data resource. A new search
 * interrupts the one still tracked in previousSearchByNameWebService. Subscription changes go to
 * the server as a JSON array of target/subscribed entries built from the delta between the stored
 * list and the given one. Storage writes and server updates are separate calls, so callers decide
 * their order.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.businessmodel.ElectionSubscription
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.businessmodel.ElectionTownList
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.storage.preferences.ElectionPromotionStorage
import com.e_i.presse.storage.preferences.ElectionSubscriptionStorage
import com.e_i.presse.utils.ElectionUtils
import com.e_i.presse.webservice.election.ElectionTownSearchWebService
import com.e_i.presse.webservice.notifications.SubscriptionUpdateWebservice
import com.ei.webservice.WebService
import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException
import com.ei.webservice.exceptions.WebServiceException
import org.json.JSONArray
import org.json.JSONObject

/**
 * Repository for Election
 */
class ElectionRepository(
    appExecutors: AppExecutors,
    private val electionSubscriptionStorage: ElectionSubscriptionStorage,
    private val electionPromotionStorage: ElectionPromotionStorage
) :
    RepositoryBase(appExecutors) {
    /**
     * Tracks the search still running so that a newer search can interrupt it. It is reset when
     * that service finishes.
     */
    private var previousSearchByNameWebService: ElectionTownSearchWebService? = null

    /**
     * Clears any subscriptions and promotion message shown
     */
    fun clearSubscriptionAndPromotion() {
        // Store town subscription as unsubscribed:
        getSubscriptionListValue()?.let {
            // updateSubscription reads the stored list to compute its delta, so this call has to
            // come before the storage is emptied below.
            updateSubscription(it, false)
        }
        // Saves an empty list here, whereas clearTownList saves null.
        electionSubscriptionStorage.saveToStorage(ArrayList())
        electionPromotionStorage.saveToStorage("")
    }

    fun clearTownList() {
        // Stores null rather than an empty list, and sends nothing to the server.
        electionSubscriptionStorage.saveToStorage(null)
    }

    fun getPopupCampaignKeyValue(): String? {
        return electionPromotionStorage.loadFromStorageSynchronized()
    }

    /**
     * Searching town by name
     * @param id The key of the event this search is dedicated to
     * @param name   The name to search
     * @return List of towns fitting the search word
     */
    fun getSearchedTowns(id: String?, name: String?): LiveData<ResourceBase<ElectionTownList?>?> {
        val result = MutableLiveData<ResourceBase<ElectionTownList?>?>()
        // id and name are force-unwrapped, so a null for either throws before any request starts.
        // name is captured so the result carries the term it answers.
        val electionTownSearchWebService = ElectionTownSearchWebService(id!!, name!!, object : WebServiceListenerBase2<List<ElectionTown?>?>() {
            override fun resultParsed(data: List<ElectionTown?>?) {
                super.resultParsed(data)
                // postValue lets the resource be delivered from any thread. The searched name is
                // packed with the towns in ElectionTownList.
                result.postValue(ResourceSuccess(ElectionTownList(data, name)))
            }

            override fun onError(ex: WebServiceException, webService: WebService) {
                super.onError(ex, webService)
                // Network and connection failures become ResourceNetworkError. Every other
                // WebServiceException becomes ResourceNoData.
                val resource: ResourceBase<ElectionTownList?>? = if (ex is NetworkException || ex is ConnectionException) {
                    ResourceNetworkError()
                } else {
                    ResourceNoData()
                }
                result.postValue(resource)
            }

            override fun onServiceFinished(webService: WebService) {
                previousSearchByNameWebService = null
            }
        })
        if (previousSearchByNameWebService != null) {
            // Stop previous request as we want to load only current:
            previousSearchByNameWebService!!.interrupt()
        }
        // Recorded before starting, so a search launched next can interrupt this one.
        previousSearchByNameWebService = electionTownSearchWebService
        startWebService(electionTownSearchWebService)
        return result
    }

    fun getSubscriptionList(): LiveData<List<ElectionSubscription>> {
        // Observable form, whereas getSubscriptionListValue reads the stored list synchronously.
        return electionSubscriptionStorage.loadFromStorage()
    }

    fun getSubscriptionListValue(): List<ElectionSubscription>? {
        return electionSubscriptionStorage.loadFromStorageSynchronized()
    }

    /**
     * Keeps only subscriptions whose electionKey equals key. For example, stored [A with key "e1",
     * B with key "e0"] and key "e1" leave [A]. A null or empty stored list results in an empty
     * list being saved.
     */
    fun removeAllSubscriptionsFromPreviousElection(key: String) {
        val townList = getSubscriptionListValue()
        val townListNew: MutableList<ElectionSubscription> = ArrayList()
        if (townList != null && townList.isNotEmpty()) {
            for (town in townList) {
                if (town!!.electionKey == key) {
                    townListNew.add(town)
                }
            }
        }
        // Saved even when nothing was removed, which turns a null stored value into an empty list.
        saveCityList(townListNew)
    }

    fun saveCityList(electionSubscriptions: List<ElectionSubscription>) {
        electionSubscriptionStorage.saveToStorage(electionSubscriptions)
    }

    /**
     * Store that the user already saw the election pop up in promotion mode
     *
     * @param campaignKey The key of the campaign the user was informed about.
     */
    fun storeDisplayingOfElectionPopUp(campaignKey: String) {
        electionPromotionStorage.saveToStorage(campaignKey)
    }

    /**
     * Builds one JSON entry per target in the delta, all carrying the same subscribed flag, and
     * sends them in one request. For example, two delta targets with isSubscription true produce
     * two objects with "subscribed": true. The stored list is left unchanged.
     */
    fun updateSubscription(subscriptions: List<ElectionSubscription>, isSubscription: Boolean): List<String?> {
        // Subscribe towns given and unsubscribe towns not in params list, but in previous town-list
        val jsonArray = JSONArray()
        val targetsToChange = ElectionUtils.calculateTargetDelta(getSubscriptionListValue(), subscriptions)
        for (target in targetsToChange) {
            val jsonObject = JSONObject()
            jsonObject.put("target", target)
            jsonObject.put("subscribed", isSubscription)
            jsonArray.put(jsonObject)
        }
        startWebService(SubscriptionUpdateWebservice(jsonArray.toString()))
        // The returned targets are the ones sent, not ones confirmed by the server.
        return targetsToChange
    }

    /**
     * Wraps the single subscription into a one-element list and delegates to the list overload.
     */
    fun updateSubscription(subscription: ElectionSubscription, isSubscription: Boolean): List<String?> {
        // Subscribe towns given and unsubscribe towns not in params list, but in previous town-list
        return updateSubscription(listOf(subscription), isSubscription)
    }
}
