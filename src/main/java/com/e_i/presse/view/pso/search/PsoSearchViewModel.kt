/*
 * Runs a paged PSO search and feeds a category list and location suggestions to the view. Each
 * search call stores either a URL or a SearchParameters object, clears the other, and then calls
 * refresh. Refresh passes the base class a new data source factory built from whichever one is
 * set. Categories are requested once when the object is created. Location lookups replace one
 * another, so only the newest lookup can publish. The nested Factory works out the two ad flags
 * before building the instance.
 */
package com.e_i.presse.view.pso.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.view.PageKeyedPagedListViewModelBase
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.pso.PsoDataSource
import com.e_i.presse.repository.pso.PsoRepository
import com.ei.extensions.getAppString

class PsoSearchViewModel private constructor(
    private val psoRepository: PsoRepository,
    private val shouldDfpAdsBePlaced:Boolean,
    private val shouldTaboolaAdsBePlaced:Boolean,
    private val appExecutors:AppExecutors
) :
    PageKeyedPagedListViewModelBase<ItemBase, PsoResults>({
        /**
         * This first factory gets a null URL and null parameters, so any load before performSearch
         * runs without search criteria.
         */
        PsoDataSource.Factory(
            null, null, psoRepository, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced,
            SessionData.getAdSpacing(), SessionData.isUserAuthenticated(), appExecutors)
    }, appExecutors) {

    // The performSearch overloads keep at most one of this field and searchUrl non-null.
    // refresh(true) clears the URL and sets empty parameters.
    private var searchParameters: SearchParameters? = null

    val categoryLiveData = MediatorLiveData<List<Category>>()
    val locationsLiveData = MediatorLiveData<List<Location>>()
    private var locationSearch: LiveData<ResourceBase<List<Location>>>? = null
    var searchUrl:String? = null
        private set

    init {
        loadCategories()
    }

    fun performSearch(searchParameters: SearchParameters) {
        this.searchUrl = null
        this.searchParameters = searchParameters
        refresh(false)
    }

    fun performSearch(url: String?) {
        this.searchUrl = url
        this.searchParameters = null
        refresh(false)
    }

    fun refresh(reset: Boolean){
        if(reset)
        {
            searchUrl = null
            searchParameters = SearchParameters()
        }
        // A fresh factory is built on every refresh from the current fields, so the fields must be
        // set before this call.
        setDataSourceFactory { createDateSourceFactory() }
    }

    private fun createDateSourceFactory(): PsoDataSource.Factory {
        return PsoDataSource.Factory(
            searchUrl, searchParameters, psoRepository, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced,
            SessionData.getAdSpacing(), SessionData.isUserAuthenticated(), appExecutors)
    }

    private fun loadCategories() {
        val allCategoriesLive = psoRepository.getCategories()
        categoryLiveData.addSource(allCategoriesLive) { base ->
            if (base != null && base.isFinal) {
                // Remove the source once a final result has arrived
                categoryLiveData.removeSource(allCategoriesLive)
                // If the final result failed or had no data, nothing is posted and
                // categoryLiveData keeps its previous value, if any.
                if (base.isSuccess && base.data != null) {
                    val categoryList: ArrayList<Category> = ArrayList()
                    // A prompt entry made from the form label goes first, so three categories from
                    // the repository give a list of four.
                    categoryList.add(Category("", getAppString(R.string.pso_search_form_category)))
                    categoryList.addAll(base.data!!)
                    categoryLiveData.postValue(categoryList)
                }
            }
        }
    }

    fun searchLocations(searchedText:String){
        val allCategoriesLive = psoRepository.searchLocation(searchedText)
        // A newer search detaches the previous one, so an older result can't overwrite it.
        locationSearch?.let { locationsLiveData.removeSource(it) }
        locationSearch = allCategoriesLive
        locationsLiveData.addSource(allCategoriesLive) { base ->
            if (base != null && !base.isLoading) {
                // Remove the source once loading has finished
                locationsLiveData.removeSource(allCategoriesLive)
                // The source is removed at the first result that is not loading. Data is posted
                // only if that result is final and carries data, so other outcomes leave the old
                // suggestions in place.
                if (base.isFinal && base.data != null) {
                    locationsLiveData.postValue(base.data)
                }
            }
        }
    }

    override fun getPageSize(): Int {
        // A non-null psoPageSize overrides the app-wide number of contents per page.
        return psoPageSize?:ApplicationData.getNumberOfContentsPerPage()
    }

    var psoPageSize: Int? = null

    /**
     * Creates the ViewModel with ad settings taken from the global configuration
     */
    class Factory(private val application:BaseApplication):
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val globalConfiguration = application.globalConfigurationRepository.value
            // A missing global configuration counts as the switch being on, for both Taboola and
            // native GAM ads.
            val isTaboolaAdsSwitchOn = globalConfiguration==null || globalConfiguration.taboolaAdsSwitchOn
            val isNativeGamAdsSwitchOn = globalConfiguration==null || globalConfiguration.nativeGamAdsSwitchOn
            return PsoSearchViewModel(
                application.psoRepository,
                application.userCapabilitiesHelper.shouldAdsBeDisplayed() && isNativeGamAdsSwitchOn && SessionData.getUserAuthorisation()!=null && SessionData.getUserAuthorisation()!!.isGoogleAdsAuthorised,
                isTaboolaAdsSwitchOn && TaboolaHelper.isReady(),
                application.appExecutors) as T
        }
    }
}
