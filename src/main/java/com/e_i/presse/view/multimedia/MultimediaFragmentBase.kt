/*
 * Serves as the base for a paged, pull-to-refresh list of one navigation's contents. The subclass
 * supplies the adapter and the navigation. The view model is built in onActivityCreated with a
 * factory carrying that navigation. Its paged list feeds the adapter, and its two load-state
 * streams drive the loading, no-data and network-error views named to the base. Clicks arrive as
 * positions and are resolved against the current value of the paged list before going to the host
 * and being tagged.
 */
package com.e_i.presse.view.multimedia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.navigation.ContentListNavigation
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase
import com.e_i.presse.view.common.ScrollToTopInterface
import com.e_i.presse.view.contentlist.ContentListFragmentListener

/**
 * Paged list of the contents of one keyword (the list given by getMenu), shown by the adapter of
 * the subclass. Opening and read-later clicks go to the host and are tagged.
 */
abstract class MultimediaFragmentBase : SwipeRefreshWithLoaderFragmentBase<ContentListFragmentListener>(),
    MultimediaAdapter.Listener, ScrollToTopInterface {

    /**
     * Kept private but exposed to the base class through getAdapter; it is rebuilt with each view.
     */
    private var adapter: PagedListWithLoaderAdapterBase<ItemBase>? = null
    protected var recyclerView: RecyclerView? = null
    protected var viewModel: MultimediaFragmentViewModel? = null

    abstract fun buildAdapter(): PagedListWithLoaderAdapterBase<ItemBase>

    abstract fun getMenu(): ContentListNavigation

    override fun getFragmentLayout(): Int = R.layout.fragment_multimedia

    override fun getLoadingView(): Int = R.id.loading_view

    override fun getNoDataView(): Int = R.id.no_data_view

    override fun getNetworkErrorView(): Int = R.id.no_network_view

    override fun getSwipeRefreshLayout(): Int = R.id.content_list_swiperefreshlayout

    override fun getAdapter(): PagedListWithLoaderAdapterBase<*>? = adapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Skipped when the base class inflated no view.
        view?.let {
            adapter = buildAdapter()
            recyclerView = it.findViewById(R.id.content_list_recyclerview)
            recyclerView?.layoutManager = LinearLayoutManager(context)
            recyclerView?.adapter = adapter
        }
        // The LIST user path is set on each view creation and handed to the host when a content is
        // opened.
        setUserPath(UserPath.LIST)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getMenu is read only here. The factory is used only when the view model is first
        // created; on later calls ViewModelProvider returns the existing instance.
        val factory = MultimediaFragmentViewModel.Factory(BaseApplication.getApplication(), getMenu())
        val model = ViewModelProvider(this, factory).get(MultimediaFragmentViewModel::class.java)
        viewModel = model
        // Null lists are ignored, and the adapter keeps its last list.
        model.pagedList.observe(viewLifecycleOwner) { items -> items?.let { adapter?.submitList(it) } }
        model.initialLoadState.observe(viewLifecycleOwner, InitialLoadStateObserver())
        model.furtherLoadState.observe(viewLifecycleOwner, FurtherLoadStateObserver())
        // The first load is not counted as asked for by the user.
        refresh(false)
    }

    override fun onDestroyView() {
        adapter = null
        recyclerView = null
        super.onDestroyView()
    }

    override fun onRefresh() = refresh(true)

    override fun refreshAfterUserClickOnNetworkError() = refresh(true)

    /**
     * A refresh that is not asked by the user waits for the cache duration of the view model.
     */
    private fun refresh(byUser: Boolean) {
        // The user's current authentication state is passed on each refresh.
        viewModel?.refreshContents(isUserAuthenticated(), byUser)
    }

    override fun handleAnalyticsTag() {
        viewModel?.tagScreenView(1)
    }

    override fun scrollFragmentToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    /**
     * Returns null for a position past the loaded items or for a row that is not a ContentItem,
     * such as a loader row.
     */
    private fun getContent(position: Int): ContentLight? =
        (viewModel?.pagedList?.value?.getOrNull(position) as? ContentItem)?.content

    /**
     * The host gets every content of the list, to page through them from the clicked one.
     */
    override fun userHasClickedOnMultimediaContent(position: Int) {
        val content = getContent(position) ?: return
        // Only the content rows are passed on, so the index is recomputed within them. For
        // example, with rows [A, loader, B], a click at position 2 gives B, the contents [A, B]
        // and the index 1.
        val contents = viewModel?.pagedList?.value?.filterIsInstance<ContentItem>()?.map { it.content } ?: return
        listener?.userHasClickedOnContent(contents, contents.indexOf(content), userPath)
        // The opening is tagged after it has been handed to the host.
        viewModel?.tagContentOpening(content, content.type)
    }

    override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
        // An unresolvable position is ignored: nothing is sent and nothing is tagged.
        val content = getContent(position) ?: return
        listener?.userHasClickedOnReadLaterButton(content)
        viewModel?.tagClickOnReadLaterButton(content, isSelected)
    }
}
