/*
 * Shows the detail of one PSO item as a list in a RecyclerView, filled from PsoDetailViewModel.
 * The caller sets detailUrl, trackingProperties and wasOpenedFromSearchScreen before the fragment
 * is shown, and a recreated fragment restores them from saved state. onCreateView wires the
 * adapter and the action bar, and onViewCreated builds the view model and observes its item list
 * and zoom level. Clicks either turn viewModel.leisureEvent into a system intent (calendar, map,
 * share) or go to the Listener. onDestroyView releases the views and the ad helpers.
 */
package com.e_i.presse.view.pso.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.common.LoadingView
import com.e_i.presse.view.detailcontent.DetailActionBarView
import java.util.Calendar

// Scrollable detail of a single PSO item

class PsoDetailFragment: FragmentBase<PsoDetailFragment.Listener>(), DetailActionBarView.Listener, PsoDetailAdapter.Listener, PsoDetailAdapter.Provider{

    /**
     * These view references are valid only between onCreateView and onDestroyView, which nulls
     * them.
     */
    private var actionBarView: DetailActionBarView? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: LoadingView? = null
    private var adapter: PsoDetailAdapter? = null
    /**
     * Both helpers are created lazily through the *Instance getters. onDestroyView destroys and
     * nulls them, so a recreated view gets new helpers.
     */
    private var dfpAdLoaderHelper: DfpAdLoaderHelper? = null
    private var taboolaLoaderHelper: TaboolaLoaderHelper? = null
    /**
     * This stays null until onViewCreated, so any click handler called before then does nothing
     * through its ?. chain.
     */
    private var viewModel: PsoDetailViewModel? = null

    /**
     * A null detailUrl skips the Taboola setup and reaches the view model factory as null.
     */
    var detailUrl: String? = null
    var trackingProperties: Map<String, String>? = emptyMap()
    var wasOpenedFromSearchScreen = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The bundle is non-null only on recreation, so on first creation the values set by the
        // caller stay as they are.
        savedInstanceState?.let {
            detailUrl = it.getString(STATE_DETAIL_URL)
            // The bundle returns a plain Serializable, so an unchecked cast back to the map is
            // needed. onSaveInstanceState stores it as a HashMap.
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            trackingProperties = it.getSerializable(STATE_TRACKING_PROPERTIES) as Map<String, String>?
            wasOpenedFromSearchScreen = it.getBoolean(STATE_OPENED_FROM_SEARCH)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_DETAIL_URL, detailUrl)
        // The properties are copied into a HashMap because putSerializable needs a Serializable
        // value. A null map is stored as null.
        outState.putSerializable(STATE_TRACKING_PROPERTIES, trackingProperties?.let { HashMap(it) })
        outState.putBoolean(STATE_OPENED_FROM_SEARCH, wasOpenedFromSearchScreen)
    }

    /**
     * Creates the helper from the current activity on first access and reuses it after that, until
     * onDestroyView clears it.
     */
    private val dfpAdLoaderHelperInstance: DfpAdLoaderHelper
        get() {
            if (dfpAdLoaderHelper == null) {
                dfpAdLoaderHelper = DfpAdLoaderHelper(activity)
            }
            return dfpAdLoaderHelper!!
        }

    private val taboolaLoaderHelperInstance: TaboolaLoaderHelper
        get() {
            if (taboolaLoaderHelper == null) {
                taboolaLoaderHelper = TaboolaLoaderHelper(context)
            }
            return taboolaLoaderHelper!!
        }

    /**
     * Without a detailUrl, nothing is set. The subscriber flag is read from the application each
     * time this runs.
     */
    private fun setTaboola() {
        detailUrl?.let {
            taboolaLoaderHelperInstance.setTaboolaPage(it)
            taboolaLoaderHelperInstance.setHasSubscription(
                    BaseApplication.getApplication().userCapabilitiesHelper.handleAsSubscriber()
            )
        }
    }

    /**
     * Returns the width in dp as the RecyclerView's measured pixels divided by the density. It
     * falls back to the full screen width before layout. For example, 1080 px at density 2.625
     * gives 411.43, which truncates to 411.
     */
    override fun getAvailableWidth(): Int {
        return (
                if (recyclerView != null && recyclerView!!.measuredWidth != 0)
                    recyclerView!!.measuredWidth / resources.displayMetrics.density
                else
                    Resources.getSystem().displayMetrics.widthPixels / resources.displayMetrics.density
            ).toInt()
    }

    override fun getFragmentLayout(): Int { return R.layout.fragment_native_detail_layout }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class supplies the root view.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        actionBarView = rootView.findViewById(R.id.detail_action_bar)
        recyclerView = rootView.findViewById(R.id.recyclerview)
        loadingView = rootView.findViewById(R.id.loading_view)
        // The fragment is passed twice: once as click listener and once as provider, so the
        // adapter can query getAvailableWidth.
        adapter = PsoDetailAdapter(dfpAdLoaderHelperInstance, taboolaLoaderHelperInstance, this, this)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(rootView.context)
        rootView.context?.let { recyclerView?.setBackgroundColor(ContextCompat.getColor(it, R.color.background)) }
        actionBarView?.listener = this
        // Comment and subscribe are hidden, which matches their empty click handlers below.
        actionBarView?.setCommentButtonVisibility(false)
        actionBarView?.setSubscribeButtonVisibility(false)
        rootView.findViewById<View>(R.id.suggestionbar)?.visibility = View.GONE
        rootView.findViewById<View>(R.id.status_bar_view)?.visibility = View.GONE
        return rootView
    }

    override fun onDestroyView() {
        // The listener is detached first so the action bar holds no reference to a fragment whose
        // view is gone.
        actionBarView?.listener = null
        actionBarView = null
        loadingView = null
        recyclerView = null
        dfpAdLoaderHelper?.onDestroy()
        dfpAdLoaderHelper = null
        taboolaLoaderHelper?.onDestroyView()
        taboolaLoaderHelper = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentApplication = BaseApplication.getApplication()
        val factory = PsoDetailViewModel.Factory(currentApplication, detailUrl, trackingProperties)
        // The provider is scoped to this fragment, so an existing view model survives
        // configuration changes. The factory is used only when none exists yet.
        viewModel = ViewModelProvider(this, factory)[PsoDetailViewModel::class.java]

        setTaboola()
        // The loading view stays visible until the first non-empty list arrives.
        loadingView?.setVisibility(View.VISIBLE)
        // A null or empty list means there is nothing to show. The fragment then asks the listener
        // to go back instead of showing an empty screen.
        viewModel?.detailItemLiveData?.observe(viewLifecycleOwner) { detailItemList: List<PsoDetailViewModel.PsoDetailItem>? ->
            if (detailItemList.isNullOrEmpty()) {
                // Nothing to show, leave the screen
                listener?.userHasClickedOnBackButton()
                return@observe
            }
            adapter?.setItemList(detailItemList)
            loadingView?.setVisibility(View.GONE)
        }
        // A zoom update is ignored when the fragment has no view or the value is null. Otherwise
        // it goes to the adapter.
        viewModel?.zoomLiveData?.observe(
                viewLifecycleOwner,
                Observer { zoomLevel: Float? ->
                    this@PsoDetailFragment.view ?: return@Observer
                    zoomLevel ?: return@Observer
                    adapter?.setZoomLevel(zoomLevel)
            }
        )
    }

    override fun shouldHideBottomNavigationBar() = true

    ///// Listener methods

    override fun userHasClickedOnAddToCalendar() {
        // Does nothing when the view model has no leisure event.
        viewModel?.leisureEvent?.let {
            val beginCal = Calendar.getInstance()
            val endCal = Calendar.getInstance()
            beginCal.time = it.dates.startDate
            endCal.time = it.dates.endDate
            var location: String = ""
            // Empty parts are skipped. For location "Hall", address "Main St 1" and city "Town",
            // this builds "Hall, Main St 1 Town"; with neither location nor address set, it is
            // just the city.
            if (!it.location.isNullOrEmpty()) location += it.location + ", "
            if (!it.address.isNullOrEmpty()) location += it.address + " "
            location += it.city

            val intent = Intent(Intent.ACTION_INSERT)
            intent.data = CalendarContract.Events.CONTENT_URI
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginCal.timeInMillis)
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCal.timeInMillis)
            intent.putExtra(CalendarContract.Events.TITLE, it.title)
            // The event URL follows the description after a blank line.
            intent.putExtra(CalendarContract.Events.DESCRIPTION, it.description + "\n\n" + it.fullUrl)
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
            intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)

            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No installed calendar takes the event; the screen stays as it is.
            }
        }
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnCommentButton() {

    }

    override fun userHasClickedOnFilter(filterUrl: String) {
        // Opened from search, a filter refines that search. Otherwise it opens a new search link
        // without tracking properties.
        if (wasOpenedFromSearchScreen) {
            listener?.userHasClickedOnPsoFilter(filterUrl)
        } else {
            listener?.userHasClickedOnPsoSearchLink(filterUrl, null)
        }
    }

    override fun userHasClickedOnImage() {
        // The single event image is wrapped in a one-element list for the gallery, with no content
        // object.
        viewModel?.leisureEvent?.image?.let {
            listener?.userHasClickedOnGallery(null,
                    mutableListOf(
                        com.e_i.presse.businessmodel.editorial.Image(
                                it.imageUrl,
                                it.description
                            )
                    )
            )
        }
    }

    override fun userHasClickedOnLink(url: String) {
        listener?.userHasClickedOnLink(url)
    }

    override fun userHasClickedOnOpenMap() {
        viewModel?.leisureEvent?.let {
            // For the label, location comes first, then address with city, then city alone.
            val mapAppName = when {
                !it.location.isNullOrEmpty() -> it.location
                !it.address.isNullOrEmpty() -> it.address + " " + it.city
                else -> it.city
            }
            // For latitude 48.1, longitude 11.5 and label "Hall", this builds
            // "geo:48.1,11.5?q=48.1,11.5(Hall)", which centres the map and drops a labelled pin
            // there.
            val gmmIntentUri = Uri.parse("geo:" + it.latitude + "," + it.longitude + "?q=" + it.latitude + "," + it.longitude + "(" + mapAppName + ")")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // The intent is limited to the Google Maps package, so it fails without that app and
            // lands in the catch below.
            mapIntent.setPackage("com.google.android.apps.maps")
            try {
                startActivity(mapIntent)
            } catch (e: ActivityNotFoundException) {
                // The map app is not installed; the screen stays as it is.
            }
        }
    }

    override fun userHasClickedOnShareButton() {
        viewModel?.leisureEvent?.let {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, it.title + "\n" + it.fullUrl)
            // The chooser lets the user pick the target app. The shared text is the title followed
            // by the URL on a new line.
            startActivity(Intent.createChooser(intent, getString(R.string.contentdetail_accessibility_share)))
        }
    }

    override fun userHasClickedOnSubscribeButton() {

    }

    override fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean) {
        listener?.userHasClickedOnTaboolaContent(url, isOrganic)
    }

    override fun userHasClickedOnZoom() {
        // The zoom button only opens the display settings through the listener.
        listener?.userHasClickedOnDisplaySettingsButton()
    }

    /**
     * Listener of this fragment
     */
    interface Listener : FragmentBaseListener {
        /**
         * Filter inside an existing search; used only when wasOpenedFromSearchScreen is true.
         */
        fun userHasClickedOnPsoFilter(url: String)
        fun userHasClickedOnGallery(content: ContentBase?, imageList: List<com.e_i.presse.businessmodel.editorial.Image>?)
        fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean)
        /**
         * Starts a search from a link; this fragment always passes null tracking properties.
         */
        fun userHasClickedOnPsoSearchLink(url: String, trackingProperties: Map<String, String>?)
        fun userHasClickedOnLink(url: String)
        fun userHasClickedOnDisplaySettingsButton()
    }

    companion object {
        /**
         * Bundle keys used by onSaveInstanceState and read back in onCreate.
         */
        private const val STATE_DETAIL_URL = "pso_detail_url"
        private const val STATE_TRACKING_PROPERTIES = "pso_tracking_properties"
        private const val STATE_OPENED_FROM_SEARCH = "pso_opened_from_search"
    }
}
