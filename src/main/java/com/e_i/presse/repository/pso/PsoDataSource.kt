/*
 * Turns paged leisure-event search results into a list of display items, interleaving ad slots
 * between them. Each page request goes to PsoRepository using the search parameters if present,
 * otherwise the search URL, otherwise a default URL. Each returned page passes through
 * convertSpecificData, which adds a result header on the initial load and then calls
 * processAdPlacement after every event. The ad counters and globalIndex live on the data source
 * instance and are never reset, so ad spacing and ad numbering continue across pages rather than
 * restarting on each one.
 */
package com.e_i.presse.repository.pso

import androidx.lifecycle.LiveData

import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.PsoResults
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.TaboolaAdItem
import com.e_i.presse.repository.pso.items.LeisureEventItem
import com.e_i.presse.repository.pso.items.SearchResultItem

class PsoDataSource private constructor(
    private val searchUrl: String?,
    private val searchParameters: SearchParameters?,
    private val repository: PsoRepository,
    private val shouldDfpAdsBePlaced: Boolean,
    private val shouldTaboolaAdsBePlaced: Boolean,
    private val adSpacing: AdSpacing,
    isUserAuthenticated: Boolean,
    appExecutors: AppExecutors
) : PageKeyedDataSourceBase<ItemBase, PsoResults>(isUserAuthenticated, appExecutors) {

    /**
     * Builds a new PsoDataSource from the same fixed arguments each time the base factory asks for
     * one, so each created instance starts with fresh ad counters.
     */
    class Factory(
        private val searchUrl: String?,
        private val searchParameters: SearchParameters?,
        private val psoRepository: PsoRepository,
        private val shouldDfpAdsBePlaced: Boolean,
        private val shouldTaboolaAdsBePlaced: Boolean,
        private val adSpacing: AdSpacing,
        isUserAuthenticated: Boolean,
        appExecutors: AppExecutors
    ) : PageKeyedDataSourceBase.Factory<ItemBase, PsoResults>(
        isUserAuthenticated,
        appExecutors
    ) {
        override fun createDataSource(): PageKeyedDataSourceBase<ItemBase, PsoResults> {
            return PsoDataSource(
                searchUrl,
                searchParameters,
                psoRepository,
                shouldDfpAdsBePlaced,
                shouldTaboolaAdsBePlaced,
                adSpacing,
                isUserAuthenticated,
                appExecutors
            )
        }

    }

    companion object {
        /**
         * Reported to the paging base class through getMaxPage as the page limit.
         */
        private const val MAX_PAGE_NUMBER = 10
        private const val DEFAULT_SEARCH_URL = "/pour-sortir"
    }

    /**
     * Count of DFP ads inserted so far, passed as the ad's position to the targeting helper.
     */
    private var dfpAdNumber = 0

    /**
     * Count of Taboola ads inserted so far, passed to each TaboolaAdItem as its number.
     */
    private var taboolaAdNumber = 0

    /**
     * One-based running position in the whole list, counting events and ads but not the header;
     * adSpacing decides ad slots from this value.
     */
    private var globalIndex = 1

    override fun getMaxPage() = MAX_PAGE_NUMBER

    /**
     * Search parameters win even when a search URL is also set; the URL is used only when it is
     * non-null and non-empty.
     */
    override fun getPage(pageNumber: Int, pageSize: Int): LiveData<ResourceBase<PsoResults>> {
        return when {
            searchParameters != null -> {
                repository.searchBy(
                    searchParameters.extended,
                    searchParameters.categoryKey,
                    searchParameters.locationKey,
                    searchParameters.locationLabel,
                    searchParameters.startDate,
                    searchParameters.endDate,
                    searchParameters.text,
                    pageNumber,
                    pageSize
                )
            }
            !searchUrl.isNullOrEmpty() -> {
                repository.searchByUrl(searchUrl, pageNumber, pageSize)
            }
            else -> {
                repository.searchByUrl(DEFAULT_SEARCH_URL, pageNumber, pageSize)
            }
        }
    }

    /**
     * Events are added in result order, with ad checks run after each event.
     */
    override fun convertSpecificData(psoResults: PsoResults, isInitial: Boolean): List<ItemBase> {
        val itemList = mutableListOf<ItemBase>()
        // Only the initial page gets the header holding the search parameters and the total result
        // count.
        if (isInitial) {
            itemList.add(SearchResultItem(psoResults.searchParameters, psoResults.totalSize))
        }
        psoResults.forEach {
            itemList.add(LeisureEventItem(it))
            // Advanced before the ad check, so the check sees the next free position; starting at
            // 1, the first event leaves it at 2 and mustInsertDfpAd(2) is asked.
            globalIndex++
            processAdPlacement(itemList, psoResults.dfpTargeting)
        }

        return itemList
    }

    private fun processAdPlacement(itemList: MutableList<ItemBase>, dfpTargeting: DfpTargeting?) {

        // A DFP ad takes a position of its own, so globalIndex moves past it before the Taboola
        // check; if a DFP ad goes in at 2, Taboola is then tested at 3.
        if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
            // Targeting uses the same URL fallback as getPage, but is based on searchUrl even when
            // searchParameters drove the search.
            itemList.add(
                DfpAdItem(
                    DfpAdLoaderHelper.getAdTargetingForPositionInList(
                        if (!searchUrl.isNullOrEmpty()) searchUrl else DEFAULT_SEARCH_URL,
                        dfpAdNumber,
                        dfpTargeting
                    )
                )
            )
            dfpAdNumber++
            globalIndex++
        }

        // With Taboola disabled application-wide, no Taboola ad is added and taboolaAdNumber stays
        // unchanged.
        if (!ApplicationData.isTaboolaEnabled()) return

        if (shouldTaboolaAdsBePlaced && adSpacing.mustInsertTaboolAd(globalIndex)) {
            itemList.add(
                TaboolaAdItem(
                    taboolaAdNumber,
                    false
                )
            )
            taboolaAdNumber++
            globalIndex++
        }
    }
}
