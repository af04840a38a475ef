/*
 * Turns one leisure-event detail, fetched by URL from the PSO repository, into an ordered list of
 * row models for a detail screen, and also exposes the zoom level from the zoom repository.
 * Loading starts in the constructor: loadDetail attaches the repository result to the mediator and
 * waits for the first non-loading resource. If that resource is final, getDetailItems builds the
 * rows, they are posted, and the screen view is tagged. The Factory decides from global
 * configuration, user capabilities, ad authorisation and Taboola readiness whether ad rows are
 * added.
 */
package com.e_i.presse.view.pso.detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.businessmodel.pso.`object`.Image
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.dfpads.AdHelper
import com.e_i.presse.helpers.dfpads.AdTargeting
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaItem
import com.e_i.presse.repository.ZoomRepository
import com.e_i.presse.repository.pso.PsoRepository
import com.ei.extensions.getAppString

import java.util.Locale

class PsoDetailViewModel private constructor(
    private val psoRepository: PsoRepository,
    private val zoomRepository: ZoomRepository,
    private val shouldDfpAdsBePlaced: Boolean,
    private val shouldTaboolaAdsBePlaced: Boolean,
    detailUrl: String?,
    private var trackingProperties: Map<String, String>?
) : ViewModel() {

    /**
     * Set from the loaded detail's event. Stays null if the URL is null or empty, or if the final
     * resource has no data.
     */
    var leisureEvent: LeisureEvent? = null
        private set
    /**
     * Exposed as read-only LiveData but backed by a MediatorLiveData, so loadDetail can attach the
     * repository source. Null is posted when the final resource has no data, and nothing is posted
     * when the URL is null or empty.
     */
    val detailItemLiveData: LiveData<List<PsoDetailItem>?> = MediatorLiveData()
    val zoomLiveData: LiveData<Float> = zoomRepository.zoom

    /**
     * Initializers and init blocks run in source order, so this must follow detailItemLiveData. If
     * it came earlier, loadDetail would use the mediator before it is assigned.
     */
    init {
        loadDetail(detailUrl)
    }

    /**
     * The order of adds is the display order. Header, action and date/location rows are always
     * present, so the list has at least three items. Optional sections are added only when their
     * value is non-null and non-empty.
     */
    private fun getDetailItems(psoDetail: PsoDetail): MutableList<PsoDetailItem> {
        val result: MutableList<PsoDetailItem> = mutableListOf()
        // Header
        result.add(
            HeaderItem(
                psoDetail.event.image,
                psoDetail.event.category,
                psoDetail.event.title
            )
        )
        // Action
        result.add(ActionItem(psoDetail.event))
        // Date & Location
        result.add(LocationAndDateItem(
            psoDetail.event.dates.label,
            psoDetail.event.location,
            psoDetail.event.address,
            psoDetail.event.city,
            psoDetail.event.poi?.url,
            psoDetail.event.latitude,
            psoDetail.event.longitude
        ))
        // Contacts
        psoDetail.event.contacts.takeIf { !it.isNullOrEmpty() }?.let {
            // Flattens contacts into name/contact lines. For example, two contacts give [name1,
            // contact1, "", name2, contact2].
            val data = mutableListOf<String>()
            it.forEach { contact ->
                data.add(contact.name)
                data.add(contact.contact)
                // Adds the blank separator between pairs but not after the last pair.
                if (it.indexOf(contact) != it.lastIndex) data.add("")
            }
            result.add(DataItem(getAppString(R.string.pso_detail_contacts_title), data))
        }
        // Target audience
        psoDetail.event.targetAudience.takeIf { !it.isNullOrEmpty() }?.let {
            result.add(DataItem(getAppString(R.string.pso_detail_audience_title), it))
        }
        // More infos
        psoDetail.event.accessibility.takeIf { !it.isNullOrEmpty() }?.let {
            // Accessibility is a single string, so it is wrapped in a one-element list to fit
            // DataItem.
            result.add(DataItem(getAppString(R.string.pso_detail_more_infos_title), listOf(it)))
        }
        // Prices
        psoDetail.event.prices.takeIf { !it.isNullOrEmpty() }?.let {
            result.add(DataItem(getAppString(R.string.pso_detail_prices_title), it))
        }
        // Reservation
        psoDetail.event.reservation?.let {
            result.add(ReservationItem(it.deadline,it.phone,it.place))
        }
        // Ticketing
        psoDetail.event.ticketingUrl.takeIf { !it.isNullOrEmpty() }?.let {
            result.add(TicketingItem(it))
        }
        // Group
        psoDetail.event.group?.let { item ->
            item.url.takeIf { !it.isNullOrEmpty() }?.let {
                result.add(GroupItem(item.label, it))
            }
        }
        // DFP Ad
        if(shouldDfpAdsBePlaced) {
            // The ad targeting is derived from the whole detail, and the ad row is placed before
            // the description.
            val targeting = AdHelper.getTargetingForAdOfPsoDetail(psoDetail)
            result.add(DfpAdItem(targeting))
        }
        // Description
        psoDetail.event.description.takeIf { !it.isNullOrEmpty() }?.let {
            // The null title shows the description without a heading.
            result.add(DataItem(null, listOf(it)))
        }

        // Filters
        if (psoDetail.locationFilters.isNotEmpty() || psoDetail.categoryFilters.isNotEmpty()) {
            // Add logo
            result.add(LogoItem())
            // Add Location filters
            if (psoDetail.locationFilters.isNotEmpty()) {
                // The logo and filter rows are reached only when at least one filter list is
                // non-empty.
                val baseTitle = getAppString(R.string.pso_detail_location_filter_title)
                // Fills the resource's format placeholder with the city in upper case. Locale.ROOT
                // makes the casing independent of the device locale.
                val finalTitle = String.format(
                    baseTitle,
                    psoDetail.event.city.uppercase(Locale.ROOT)
                )
                result.add(FilterItem(finalTitle, psoDetail.locationFilters))
            }
            // Add Category filters
            if (psoDetail.categoryFilters.isNotEmpty())  {
                result.add(FilterItem(getAppString(R.string.pso_detail_category_filter_title), psoDetail.categoryFilters))
            }
        }

        // Taboola ad
        if(shouldTaboolaAdsBePlaced) {
            // Adds three Taboola slots with indices 0, 1 and 2, always as the last rows.
            result.add(TaboolaAdItem(0))
            result.add(TaboolaAdItem(1))
            result.add(TaboolaAdItem(2))
        }

        return result
    }

    private fun loadDetail(detailUrl: String?) {
        // Returning here means no source is attached, so no value is ever posted and the screen is
        // not tagged.
        if(detailUrl.isNullOrEmpty()) return

        val repositoryLiveData: LiveData<ResourceBase<PsoDetail>> =
            psoRepository.getDetail(detailUrl)
        // After this cast, Kotlin smart-casts the property, so addSource and removeSource compile
        // on it below.
        detailItemLiveData as MediatorLiveData
        detailItemLiveData.addSource(repositoryLiveData, object : Observer<ResourceBase<PsoDetail>?> {
            override fun onChanged(psoDetailResourceBase: ResourceBase<PsoDetail>?) {
                if (psoDetailResourceBase == null) return
                // Loading emissions are skipped and leave the subscription in place.
                if (psoDetailResourceBase.isLoading) return

                // Unsubscribes at the first non-loading emission, so only one result is handled.
                // If that emission is not final, nothing is posted and no later result is seen.
                detailItemLiveData.removeSource(repositoryLiveData)
                if (!psoDetailResourceBase.isFinal) return

                val psoDetails = psoDetailResourceBase.data
                if (psoDetails != null) {
                    leisureEvent = psoDetails.event
                    val result = getDetailItems(psoDetails)
                    // postValue hands the list to observers on the main thread.
                    detailItemLiveData.postValue(result)
                    tagScreen(detailUrl, trackingProperties)
                    // Clears the properties once they have been sent with the tag.
                    trackingProperties = null
                } else {
                   detailItemLiveData.postValue(null)
                }
            }
        })
    }

    /**
     * Forwards the URL and tracking properties to the analytics helper.
     */
    private fun tagScreen(detailUrl: String?, trackingProperties: Map<String, String>?) {

        AnalyticsHelper.External.tagPsoDetail(detailUrl, trackingProperties)
    }

    // Factory
    class Factory(
        private val baseApplication: BaseApplication,
        private val detailUrl: String?,
        private var trackingProperties: Map<String, String>?
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * A null global configuration counts as both Taboola and native GAM switches being on. DFP
         * rows require three things: ads displayed, the native GAM switch, and Google ads
         * authorisation equal to true. A null authorisation gives false. The cast to T does not
         * check modelClass.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val globalConfiguration = baseApplication.globalConfigurationRepository.value
            val shouldTaboolaAdsBePlaced = globalConfiguration == null
                    || globalConfiguration.taboolaAdsSwitchOn
            val shouldNativeGamAdsBePlaced = globalConfiguration == null
                    || globalConfiguration.nativeGamAdsSwitchOn
            return PsoDetailViewModel(
                baseApplication.psoRepository,
                baseApplication.zoomRepository,
                baseApplication.userCapabilitiesHelper.shouldAdsBeDisplayed()
                        && shouldNativeGamAdsBePlaced
                        && SessionData.getUserAuthorisation()?.isGoogleAdsAuthorised == true,
                shouldTaboolaAdsBePlaced && TaboolaHelper.isReady(),
                detailUrl,
                trackingProperties
            ) as T
        }
    }

    // Item models
    abstract class PsoDetailItem
    class HeaderItem(val image: Image?, val category: String, val title: String) : PsoDetailItem()
    class ActionItem(val event: LeisureEvent) : PsoDetailItem()
    class LocationAndDateItem(
        val date: String,
        val location: String?,
        val address: String?,
        val city: String,
        val poiUrl: String?,
        val latitude: Double,
        val longitude: Double
    ) : PsoDetailItem()
    class DataItem(val title: String?, val data: List<String>) : PsoDetailItem()
    class ReservationItem(val deadLine: String, val phone: String?, val place: String?) : PsoDetailItem()
    class TicketingItem(val ticketingLink: String) : PsoDetailItem()
    class GroupItem(val label: String, val url: String): PsoDetailItem()
    class LogoItem : PsoDetailItem()
    class FilterItem(val title: String?, val filters: List<Filter>): PsoDetailItem()
    class DfpAdItem(val targeting: AdTargeting) : PsoDetailItem()
    /**
     * The index identifies which Taboola slot this row fills. Each slot reports itself as a feed
     * placement, not a home-page one.
     */
    class TaboolaAdItem(private val index: Int): PsoDetailItem(), TaboolaItem {
        override fun index(): Int = index
        override fun isFeed(): Boolean = true
        override fun isHomePage(): Boolean = false
    }
}
