/*
 * Shows a portal page as a vertical RecyclerView list fed by the paged list of a
 * PortalFragmentViewModel keyed by eventKey. The adapter reports user actions as a row position
 * plus an optional sub-position. The fragment resolves these against the current paged list, tags
 * analytics through the view model, then forwards the result to the host Listener. Two ad helpers
 * are created lazily and shared with the adapter, reset whenever a new load is scheduled, and told
 * to release in onDestroyView. Page-scroll tagging works in two steps: the adapter reports the
 * last content of a page, and the scroll listener tags the page once the next page's first content
 * is fully visible.
 */
package com.e_i.presse.view.contentlist.portal

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.CtaItem
import com.e_i.presse.repository.portal.items.EntityItem
import com.e_i.presse.repository.portal.items.MagazineItem
import com.e_i.presse.repository.portal.items.MoreLinkItem
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.repository.portal.items.PollItem
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase
import com.e_i.presse.view.common.ScrollToTopInterface

/**
 * Acts as the adapter's Listener for clicks and scroll events and as its Provider for the
 * available width and for the adapter itself.
 */
open class PortalFragment : SwipeRefreshWithLoaderFragmentBase<PortalFragment.Listener>(), PortalAdapter.Listener,
        PortalAdapter.Provider, ScrollToTopInterface {

    /**
     * Read once in onViewCreated to build the view model factory, so it must be set before the
     * view is created; null becomes an empty string, which makes the fragment go back.
     */
    var eventKey: String? = null
    /**
     * List position of the next page's first content that still has to be tagged; 0 means nothing
     * is pending.
     */
    var nextFirstContentOfPagePosition = 0
    /**
     * Read by the custom layout manager's canScrollVertically on every scroll check, so changing
     * it takes effect without replacing the layout manager.
     */
    private var recyclerViewCanScroll = true

    private var adapter: PortalAdapter? = null
    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so callbacks arriving outside that
     * window fall through the safe calls.
     */
    internal var viewModel: PortalFragmentViewModel? = null
    internal var recyclerView: RecyclerView? = null
    /**
     * onDestroyView calls the helpers' release methods but keeps these references, so a recreated
     * view reuses the same helper instances.
     */
    private var gamLoaderHelper: DfpAdLoaderHelper? = null
    private var taboolaLoaderHelper: TaboolaLoaderHelper? = null

    override fun getFragmentLayout() = R.layout.fragment_content_list

    override fun getLoadingView() = R.id.loading_view

    override fun getSwipeRefreshLayout() = R.id.content_list_swiperefreshlayout

    override fun getNoDataView() = R.id.no_data_view

    override fun getNetworkErrorView() = R.id.no_network_view

    // Helpers are created on first use
    private fun getOrCreateGamLoaderHelper(): DfpAdLoaderHelper {
        return gamLoaderHelper ?: DfpAdLoaderHelper(activity).also { gamLoaderHelper = it }
    }

    private fun getOrCreateTaboolaLoaderHelper(): TaboolaLoaderHelper {
        return taboolaLoaderHelper ?: TaboolaLoaderHelper(context).also { taboolaLoaderHelper = it }
    }

    /**
     * Returns the width in dp: the measured list width is used once it is non-zero, and the full
     * screen width is used otherwise; for example, 1080 px at density 2.625 gives 411.
     */
    override fun getAvailableWidth(): Int {
        val densityDpi = resources.displayMetrics.density

        return ((if (recyclerView != null && recyclerView?.measuredWidth != 0) {
            recyclerView!!.measuredWidth
        } else {
            Resources.getSystem().displayMetrics.widthPixels
        }) / densityDpi).toInt()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the view model does not exist yet, both calls do nothing, because they go through
        // the nullable viewModel.
        if (isVisibleToUser) {
            handleAnalyticsTag()
            refresh(forceRefresh = false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view?.let {
            // The fragment is passed twice, once as the adapter's Listener and once as its
            // Provider.
            adapter = PortalAdapter(getOrCreateGamLoaderHelper(), getOrCreateTaboolaLoaderHelper(), this, this)
            recyclerView = it.findViewById(R.id.content_list_recyclerview)
            recyclerView?.layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                override fun canScrollVertically() = recyclerViewCanScroll
            }
            recyclerView?.adapter = adapter
            context?.let {
                recyclerView?.setBackgroundColor(ContextCompat.getColor(it, R.color.background))
            }
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    handleScrollChange()
                }
            })
        }

        // Sent to the host with every content click.
        userPath = UserPath.LIST

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val eventKey = this.eventKey ?: ""
        val application = BaseApplication.getApplication()
        val factory = PortalFragmentViewModel.Factory(eventKey, application)

        // The view model is scoped to this fragment. Its scrollPositions map is shared with the
        // adapter, so nested scroll offsets saved by userHasNestedScrolled are available when rows
        // are bound again.
        viewModel = ViewModelProvider(this, factory).get(PortalFragmentViewModel::class.java)
        adapter?.scrollPositions = viewModel?.scrollPositions

        // The observers below are still registered after the back press.
        if (viewModel?.eventKey.isNullOrEmpty()) {
            onBackPressed()
        }
        viewModel?.pagedList?.observe(viewLifecycleOwner, { pagedList ->
            adapter?.submitList(pagedList)
        })
        // Click tagging needs viewModel.portalUrl, so clicks made before this emits are forwarded
        // to the host without being tagged.
        viewModel?.portalUrlLiveData?.observe(viewLifecycleOwner, { taboolaPage ->
            taboolaPage?.let {
                getOrCreateTaboolaLoaderHelper().setTaboolaPage(false, taboolaPage)
                viewModel?.portalUrl = taboolaPage
            }
        })
        // The pair's first value goes to the adapter and its second value is a success flag; false
        // shows an error toast instead.
        viewModel?.voteHasBeenHandled?.observe(viewLifecycleOwner, { voteHasBeenHandled ->
            voteHasBeenHandled?.let {
                if (voteHasBeenHandled.second) {
                    adapter?.voteHasBeenSaved(voteHasBeenHandled.first)
                } else {
                    Toast.makeText(context, R.string.inapp_message_error, Toast.LENGTH_SHORT).show()
                }
            }
        })
        viewModel?.consentJavaScriptLiveData?.observe(viewLifecycleOwner, { javaScript ->
            adapter?.consentJavaScript = javaScript
        })
        viewModel?.initialLoadState?.observe(viewLifecycleOwner, InitialLoadStateObserver())
        viewModel?.furtherLoadState?.observe(viewLifecycleOwner, FurtherLoadStateObserver())

        // Starts the first, non-forced load once all observers are attached.
        refresh(forceRefresh = false)
    }

    /**
     * viewModel.refresh reports whether a new load was scheduled, and the ad helpers are reset
     * only in that case. A null view model counts as no load.
     */
    private fun refresh(forceRefresh: Boolean) {
        val newLoadHasBeenScheduled = viewModel?.refresh(forceRefresh) ?: false
        if (newLoadHasBeenScheduled) {
            getOrCreateGamLoaderHelper().onRefresh()
            getOrCreateTaboolaLoaderHelper().onPageRefresh()
        }
    }

    override fun onRefresh() {
        // Swipe-to-refresh is the one caller that forces a reload.
        refresh(forceRefresh = true)
    }

    override fun handleAnalyticsTag() {
        // Tags the screen only while the fragment is marked visible to the user.
        if (userVisibleHint) {
            viewModel?.tagScreen()
        }
    }

    override fun scrollFragmentToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun onDestroyView() {
        // The fields are cleared before super.onDestroyView, so later adapter or scroll callbacks
        // find null references.
        viewModel = null
        adapter = null
        recyclerView = null
        gamLoaderHelper?.onDestroy()
        taboolaLoaderHelper?.onDestroyView()

        super.onDestroyView()
    }

    // Tags the page once the first content of the next page is fully visible
    private fun handleScrollChange() {
        // Example: the adapter reports 20, and once item 20 or a later one is fully visible, item
        // 20 is tagged with its page number. The pending position is then reset to 0 whether or
        // not a tag was sent, so each report is handled at most once.
        if (nextFirstContentOfPagePosition > 0) {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                if (layoutManager.findLastCompletelyVisibleItemPosition() >= nextFirstContentOfPagePosition) {
                    val items = viewModel!!.pagedList.value!!
                    if (items.isNotEmpty() && nextFirstContentOfPagePosition < items.size) {
                        val item = items[nextFirstContentOfPagePosition]
                        if (item is ContentItem && item.pageData != null) {
                            viewModel?.tagScrollScreen(nextFirstContentOfPagePosition, item.pageData!!.currentPageNumber)
                        }
                    }
                    nextFirstContentOfPagePosition = 0
                }
            }
        }
    }

    /**
     * For a ContentItem, the siblings are every ContentItem in the whole list. For a MagazineItem,
     * the siblings are that magazine's contents, and subPosition indexes into them. A magazine
     * without a sub-position returns null.
     */
    private fun getContent(position: Int, subPosition: Int?, siblingContents: MutableList<ContentLight>? = null): ContentLight? {
        val item = viewModel?.pagedList?.value?.get(position)

        item?.let {
            if (item is ContentItem) {
                viewModel?.pagedList?.value?.let {
                    val siblingItems = it.filterIsInstance<ContentItem>()
                    siblingContents?.addAll(siblingItems.map { siblingItem ->
                        siblingItem.content
                    })
                }
                return item.content
            } else if (item is MagazineItem && subPosition != null) {
                siblingContents?.addAll(item.contents)
                return item.contents[subPosition]
            }
        }

        return null
    }

    override fun lastContentOfPageHasBeenBound(bottomContentPosition: Int) {
        // Records the position only if the view model has not tagged it already; a null view model
        // records nothing.
        if (viewModel?.hasPositionBeenTagged(bottomContentPosition) == false) {
            nextFirstContentOfPagePosition = bottomContentPosition
        }
    }

    /**
     * A null subPosition asks for the link of the block itself. For a MoreLinkItem with a
     * blockTitle, a new Link is built with the title as its label and the original picto, type and
     * target. A non-null subPosition indexes the links of a PictoLinksItem or CtaItem.
     */
    private fun getLink(position: Int, subPosition: Int?): Link? {
        val item = viewModel?.pagedList?.value?.get(position)

        item?.let {
            if (subPosition == null) {
                return when (item) {
                    is MoreLinkItem -> {
                        item.blockTitle?.let {
                            Link(it, item.link.picto, item.link.type, item.link.target)
                        } ?: item.link
                    }
                    is AdListItem -> item.moreLink
                    is EntityItem -> item.moreLink
                    is PollItem -> item.moreLink
                    else -> return null
                }
            } else when (item) {
                is PictoLinksItem -> return item.links[subPosition]
                is CtaItem -> return item.links[subPosition]
                else -> return null
            }
        }

        return null
    }

    private fun getEntity(position: Int, subPosition: Int): Entity? {
        val item = viewModel?.pagedList?.value?.get(position)

        item?.let {
            if (item is EntityItem) {
                return item.entities[subPosition]
            }
        }

        return null
    }

    /**
     * Returns the whole poll only when subPosition is a valid index into its options, so the vote
     * handler can index options directly.
     */
    private fun getPollOption(position: Int, subPosition: Int): PollItem? {
        val item = viewModel?.pagedList?.value?.get(position)

        item?.let {
            if (item is PollItem && subPosition in 0 until item.options.size) {
                return item
            }
        }

        return null
    }

    private fun getItem(position: Int): ItemBase? {
        return viewModel?.pagedList?.value?.get(position)
    }

    override fun disableListScroll(nestedRecyclerViewHasReachedEnd: Boolean) {
        // true means the nested list has reached its end, and then the outer list stops scrolling
        // vertically.
        recyclerViewCanScroll = !nestedRecyclerViewHasReachedEnd
    }

    override fun userHasClickedOnContent(position: Int, subPosition: Int?) {
        // getContent fills this list with the sibling contents, and the clicked content's index in
        // it becomes the start position for the host. indexOf returns the first equal element.
        val contents = mutableListOf<ContentLight>()
        getContent(position, subPosition, contents)?.let { content ->
            viewModel?.portalUrl?.let {
                viewModel?.tagClickOnContent(content.title, content.url, it, position)
            }

            listener?.userHasClickedOnContent(contents, contents.indexOf(content), userPath)
        }
    }

    override fun userHasClickedOnEntity(position: Int, subPosition: Int) {
        val entity = getEntity(position, subPosition)
        entity?.let {
            // The entity's subtitle is used for tagging, and its title is passed to the host.
            viewModel?.tagClickOnEntity(entity.subTitle, it.cmsUrl, subPosition)

            listener?.userHasClickedOnLink(it.cmsUrl, entity.title)
        }
    }

    override fun userHasClickedOnCmpShowNotice() {
        listener?.userHasClickedOnConfidentialitySettings()
    }

    override fun userHasClickedOnCmpAuthorizeAll() {
        viewModel?.giveConsentToAll()
    }

    override fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>) {
        viewModel?.giveConsentTo(purposeIds, vendorIds)
    }

    override fun userHasClickedOnLink(url: String) {
        // A plain URL click reaches the host with an empty title.
        listener?.userHasClickedOnLink(url, "")
    }

    override fun userHasClickedOnLink(position: Int, subPosition: Int?) {
        // Tagging happens only when the portal URL is known. A MoreLinkItem is also tagged as a
        // read-more click, while the host gets the link in either case.
        getLink(position, subPosition)?.let { link ->
            viewModel?.portalUrl?.let {
                viewModel?.tagClickPictoLink(link.label, link.target, it)

                val item = getItem(position)
                if (item is MoreLinkItem) {
                    viewModel?.tagFolderReadMore(item.blockTitle, link.target, it, position)
                }
            }

            listener?.userHasClickedOnLink(link)
        }
    }

    override fun userHasNestedScrolled(position: Int, nestedScrollPosition: Int) {
        // Keyed by the outer row position, in the map the adapter shares.
        viewModel?.scrollPositions?.put(position, nestedScrollPosition)
    }

    override fun userHasClickedOnReadLaterButton(position: Int, subPosition: Int?, isAdded: Boolean) {
        // Only the clicked content is needed here, so no sibling list is passed.
        val item = getContent(position, subPosition)

        item?.let {
            listener?.userHasClickedOnReadLaterButton(it)
            viewModel?.tagClickOnReadLaterButton(it, isAdded)
        }
    }

    override fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean) {
        listener?.userHasClickedOnTaboolaContent(url, isOrganic)
    }

    override fun userHasClickOnVoteOption(position: Int, subPosition: Int) {
        val item = getPollOption(position, subPosition)

        item?.let {
            viewModel?.userHasVotedForVote(item.key, item.options[subPosition])
        }
    }

    /**
     * Provider access, returning null after onDestroyView.
     */
    override fun getAdapter(): PortalAdapter? = adapter

    /**
     * Implemented by the host, which receives resolved contents, links and settings requests.
     */
    interface Listener : FragmentBaseListener {
        fun userHasClickedOnContent(contents: List<ContentLight>, position: Int, userPath: UserPath)
        fun userHasClickedOnLink(link: Link)
        fun userHasClickedOnLink(link: String, title: String)
        fun userHasClickedOnReadLaterButton(content: ContentLight)
        fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean)
        fun userHasClickedOnConfidentialitySettings()
    }
}
