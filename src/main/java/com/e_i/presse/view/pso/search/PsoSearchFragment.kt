/*
 * Runs a search screen for leisure events, with a toolbar, a search form and a paged result list.
 * onCreateView wires the views and builds the adapter. onViewCreated gets the view model, observes
 * its paged list, load states, categories and locations, and feeds each into the adapter or the
 * form. Form and adapter callbacks go either to the view model (searches, location lookups) or up
 * to the host listener (back, detail and Taboola clicks). The ad helpers are created lazily,
 * follow pause and resume, and are destroyed and cleared together with the views.
 */
package com.e_i.presse.view.pso.search

import android.content.res.Resources
import android.os.Bundle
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
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper
import com.e_i.presse.repository.pso.items.LeisureEventItem
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.SwipeRefreshFragmentBase
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.common.ScrollToTopInterface

class PsoSearchFragment : SwipeRefreshWithLoaderFragmentBase<PsoSearchFragment.Listener>(),
    PsoSearchAdapter.Listener,
    PsoSearchAdapter.Provider,
    CustomToolbar.Listener,
    PsoSearchFormView.Listener,
    ScrollToTopInterface {

    /**
     * Search set before the view exists. onViewCreated sends a non-empty value to the view model
     * and then clears it, and onDestroyView clears it too, so each value runs at most once per
     * view. It also becomes the Taboola page URL.
     */
    var pendingSearch: String? = null

    // view references
    private var customToolbar: CustomToolbar? = null
    private var searchFormView: PsoSearchFormView? = null
    private var resultRecyclerView: RecyclerView? = null

    // TABOOLA
    private var taboolaLoaderHelper: TaboolaLoaderHelper? = null
    /**
     * Page passed to Taboola when pendingSearch is null or empty.
     */
    private val DEFAULT_SEARCH_URL = "/pour-sortir"

    // adapter
    private var adapter: PsoSearchAdapter? = null
    override fun getAdapter(): PagedListWithLoaderAdapterBase<*>? {
        return adapter
    }
    // DFP
    private var dfpAdLoaderHelper: DfpAdLoaderHelper? = null

    /**
     * Built on first use with the current activity. onDestroyView nulls the field, so the next
     * call after a view is recreated builds a fresh helper.
     */
    private fun getDfpAdLoaderHelper(): DfpAdLoaderHelper {
        if (dfpAdLoaderHelper == null) {
            dfpAdLoaderHelper = DfpAdLoaderHelper(activity)
        }
        return dfpAdLoaderHelper!!
    }

    private fun getTaboolaLoaderHelper(): TaboolaLoaderHelper {
        if (taboolaLoaderHelper == null) {
            taboolaLoaderHelper = TaboolaLoaderHelper(context)
        }
        return taboolaLoaderHelper!!
    }

    /**
     * onViewCreated calls this before it consumes pendingSearch, so a waiting search still counts
     * as the page URL here.
     */
    private fun setTaboolaPage() {
        // on utilise le DEFAULT_SEARCH_URL par default si le pendingSearch n'est pas encore définit
        val url =
            if (pendingSearch == null || pendingSearch?.isEmpty() == true) DEFAULT_SEARCH_URL
            else pendingSearch
        getTaboolaLoaderHelper()
            .setTaboolaPage(
                false,
                url!!
            )
    }

    // View model
    private var viewModel: PsoSearchViewModel? = null

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_pso_search
    }

    override fun getSwipeRefreshLayout(): Int {
        return R.id.swipe_refresh_layout
    }

    override fun getLoadingView(): Int {
        return R.id.loading_view
    }

    override fun getNoDataView(): Int {
        return R.id.no_data_view
    }

    override fun getNetworkErrorView(): Int {
        return R.id.no_network_view
    }

    override fun shouldHideBottomNavigationBar(): Boolean {
        return true
    }

    /**
     * Result is in dp: the list's measured width, or the full screen width when the list is
     * missing or not yet measured (width 0), divided by density. For example, 1080 px at density
     * 2.625 gives 411.
     */
    override fun getAvailableWidth(): Int {
        val density = resources.displayMetrics.density
        return (if (resultRecyclerView != null) {
            if (resultRecyclerView!!.measuredWidth != 0) {
                resultRecyclerView!!.measuredWidth.toFloat()
            } else {
                Resources.getSystem().displayMetrics.widthPixels.toFloat()
            }
        } else {
            Resources.getSystem().displayMetrics.widthPixels.toFloat()
        } / density).toInt()
    }

    /**
     * Tags only when the view model has a non-empty searchUrl. trackingProperties is then set to
     * null, so only the first tag after it is set carries those properties.
     */
    override fun handleAnalyticsTag() {
        if (viewModel?.searchUrl != null && viewModel?.searchUrl!!.isNotEmpty()) {
            AnalyticsHelper.External.tagPsoSearch(viewModel?.searchUrl, trackingProperties)
            trackingProperties = null
        }
    }

    /**
     * Starts as an empty map, not null. handleAnalyticsTag nulls it after its first use.
     */
    var trackingProperties: Map<String, String>? = mapOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates getFragmentLayout. Each lookup below is null-safe, in case it
        // returns no view.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Views
        customToolbar = rootView?.findViewById(R.id.custom_toolbar)
        searchFormView = rootView?.findViewById(R.id.search_form)
        resultRecyclerView = rootView?.findViewById(R.id.rv_results)

        // Toolbar
        customToolbar?.setListener(this)
        customToolbar?.setToolbarRightButtonVisibility(View.INVISIBLE)
        customToolbar?.setLabelText(R.string.pso_title)

        // SearchView
        searchFormView?.setListener(this)

        // Results
        adapter = PsoSearchAdapter(getDfpAdLoaderHelper(), getTaboolaLoaderHelper(), this, this)
        // The adapter above receives the same helper instances that this fragment pauses and
        // destroys, and this fragment acts as both its listener and its provider.
        resultRecyclerView?.adapter = adapter
        resultRecyclerView?.layoutManager = LinearLayoutManager(rootView?.context)
        rootView?.context?.let {
            resultRecyclerView?.setBackgroundColor(
                ContextCompat.getColor(
                    it,
                    R.color.background
                )
            )
        }

        return rootView
    }

    /**
     * Detaches the listeners before dropping the views. It then destroys and nulls both helpers,
     * so the next view builds new ones. super runs last, after this cleanup.
     */
    override fun onDestroyView() {
        pendingSearch = null
        customToolbar?.setListener(null)
        searchFormView?.setListener(null)
        customToolbar = null
        searchFormView = null
        resultRecyclerView = null
        // Dfp
        dfpAdLoaderHelper?.onDestroy()
        dfpAdLoaderHelper = null
        // Taboola
        taboolaLoaderHelper?.onDestroyView()
        taboolaLoaderHelper = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Goes through the getter, so a helper is created here if none exists yet.
        getDfpAdLoaderHelper().onPause()
        super.onPause()
    }

    override fun onRefresh() {
        viewModel?.refresh(true)
    }

    override fun onResume() {
        getDfpAdLoaderHelper().onResume()
        // Lets the form refresh its reset buttons each time the screen returns.
        searchFormView?.handleResetButtons()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View Model
        val factory = PsoSearchViewModel.Factory(BaseApplication.getApplication())
        // Scoped to the fragment, so the view model survives view recreation. The observers below
        // use viewLifecycleOwner and are removed with each view.
        this.viewModel = ViewModelProvider(this, factory).get(PsoSearchViewModel::class.java)
        setTaboolaPage()
        // A null paged list is ignored, and the adapter keeps its current items.
        this.viewModel?.pagedList?.observe(viewLifecycleOwner, Observer { pagedList ->
            pagedList?.let {
                adapter?.submitList(it)
            }
        })
        // Loading
        this.viewModel?.initialLoadState?.observe(
            viewLifecycleOwner,
            InitialLoadStateObserver()
        )
        this.viewModel?.furtherLoadState?.observe(
            viewLifecycleOwner,
            FurtherLoadStateObserver()
        )
        // Category
        this.viewModel?.categoryLiveData?.observe(viewLifecycleOwner, { categoryList ->
            searchFormView?.setCategories(categoryList)
        })
        // Location
        this.viewModel?.locationsLiveData?.observe(viewLifecycleOwner, { locationList ->
            searchFormView?.setLocations(locationList)
        })
        // pending search
        if (pendingSearch != null && pendingSearch?.isNotEmpty() == true) {
            // Runs after every observer is registered, so the results and load states reach the
            // adapter and the form.
            viewModel?.performSearch(pendingSearch)
            pendingSearch = null
        }
    }

    override fun scrollFragmentToTop() {
        resultRecyclerView?.smoothScrollToPosition(0)
    }

    override fun updateSearchForm(searchParameters: SearchParameters) {
        searchFormView?.setParameters(searchParameters)
        // Copies the page size so the view model's paging matches the parameters shown in the
        // form.
        viewModel?.psoPageSize = searchParameters.pageSize
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}

    override fun userHasClickedOnSearch(searchParameter: SearchParameters) {
        viewModel?.performSearch(searchParameter)
    }

    override fun userHasSearchedLocation(searchedText: String) {
        viewModel?.searchLocations(searchedText)
    }

    override fun userHasClickedOnToolbar() {}

    /**
     * Builds the detail URL list from LeisureEventItem entries only. Other items in the paged list
     * are dropped.
     */
    override fun userHasClickedOnResult(resultUrl: String) {
        // get the whole event list
        val pagedList =
            viewModel?.pagedList?.value?.mapNotNull { it ->
                if (it is LeisureEventItem) {
                    it
                } else {
                    null
                }
            }
        // Without any event items, the host is not notified at all.
        if (pagedList.isNullOrEmpty()) {
            return
        }
        // Removes duplicate URLs while keeping first-seen order. For example, pages a, b, a, c
        // give [a, b, c].
        val detailUrlList = mutableListOf<String>()
        pagedList.forEach {
            if (!detailUrlList.contains(it.leisureEvent.url)) {
                detailUrlList.add(it.leisureEvent.url)
            }
        }
        // Index into the deduplicated list: clicking c above gives 2. A URL missing from the list
        // gives -1, and that value is passed on unchanged.
        val selectedIndex = detailUrlList.indexOf(resultUrl)
        // Always marks the call as coming from the search screen and passes no tracking
        // properties.
        listener?.userHasClickedOnPsoDetailLink(
            detailUrlList.toList(),
            selectedIndex,
            true,
            null
        )
    }

    override fun userHasClickedOnTaboolaContent(url: String?, isOrganic: Boolean) {
        listener?.userHasClickedOnTaboolaContent(url, isOrganic)
    }

    /**
     * Implemented by the host that hosts this fragment. The fragment forwards back, detail and
     * Taboola clicks to it.
     */
    interface Listener : FragmentBaseListener {
        fun userHasClickedOnPsoDetailLink(
            detailUrlList: List<String>,
            selectionIndex: Int,
            fromSearchScreen: Boolean,
            trackingProperties: Map<String, String>?
        )

        fun userHasClickedOnTaboolaContent(url: String?, isOrganic: Boolean)
    }
}
