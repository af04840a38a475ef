package com.e_i.presse.view.readlater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.UiThread
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.LoadingFragmentBase
import com.e_i.presse.view.SwipeRefreshFragmentBase
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.contentlist.ContentListFragmentListener

class ReadLaterFragment : SwipeRefreshFragmentBase<ReadLaterFragment.Listener>(),
                               CustomToolbar.Listener,
                               ReadLaterAdapter.Listener,
                               View.OnClickListener
{
    /**
     * Interface that defines callbacks for communication between the Fragment and the Activity that owns it
     * It is the Activity's responsibility to correctly handle those callbacks
     */
    @UiThread
    interface Listener : ContentListFragmentListener {

        /**
         * Callback that should be used when the user has clicked on the connection message
         */
        fun userHasClickedOnConnexionMessage()
    }

    // ViewModel
    private var viewModel: ReadLaterViewModel? = null

    // UI
    private var toolbar: CustomToolbar? = null
    private var recyclerView : RecyclerView? = null
    private var connexionMessageView : View? = null
    private var explanationGroup : View? = null
    private var connectionButton : TextView? = null
    private var validateButton : TextView? = null

    private var adapter : ReadLaterAdapter? = null

    /**
     * Analytics properties
     */
    var trackingProperties : Map<String, String>? = emptyMap()

    //	=================================================================================================================
    //  region Methods
    //	=================================================================================================================

    /**
     * Tags the screen view to analytics
     */
    @UiThread
    override fun handleAnalyticsTag() {
        // Tags only while the fragment is visible to the user. The properties are cleared after
        // the first tag, so later tags send null.
        if (userVisibleHint) {
            viewModel?.tagScreenView(trackingProperties)
            trackingProperties = null
        }
    }

    /**
     * Called when the Fragment's activity has been created and this Fragment's view hierarchy instantiated
     * It can be used to do final initialization once these pieces are in place
     */
    @UiThread
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val application = BaseApplication.getApplication()
        // The provider is scoped to this fragment, so the same ViewModel instance survives
        // configuration changes and the observers below attach to it again.
        viewModel = ViewModelProvider(this, ReadLaterViewModel.Factory(application))[ReadLaterViewModel::class.java]

        // The observers are bound to viewLifecycleOwner so they are removed before onDestroyView
        // nulls the views they touch.
        viewModel?.currentUserLiveData?.observe(viewLifecycleOwner, { user ->
            connexionMessageView?.visibility = if (user != null) View.GONE else View.VISIBLE
        })

        viewModel?.userActionsLiveData?.observe(viewLifecycleOwner, { userActions ->
            userActions?.let {
                // A null userActions leaves the explanation visibility as it was.
                explanationGroup?.visibility = if (userActions.hasUserDismissedReadLaterDescription) View.GONE else View.VISIBLE
            }
        })

        viewModel?.readLaterListLiveData?.observe(viewLifecycleOwner, { list ->
            list?.let {
                // submitList diffs against the previous list using DIFF_CALLBACK. A null list
                // keeps the current content.
                adapter?.submitList(it)
            }
        })

        viewModel?.initialLoadStateLiveData?.observe(viewLifecycleOwner, InitialLoadStateObserver())

        // Perform the initial refresh after installing the observers
        viewModel?.refresh(false)
    }

    @UiThread
    override fun onClick(v: View) {
        // Only the two buttons registered in onCreateView reach here; any other id is ignored.
        when (v.id) {
            R.id.connection_button -> {
                AnalyticsHelper.tagClickOnConnectionInReadLaterList()
                listener?.userHasClickedOnConnexionMessage()
            }

            R.id.ok_button -> {
                viewModel?.userHasDismissedExplanation()
            }

            else -> {}
        }
    }

    /**
     * Called to initialize this Fragment's layout
     * It can return null if the layout is optional
     */
    @UiThread
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // A new adapter is created with each view, and it holds this fragment only weakly.
            adapter = ReadLaterAdapter(this@ReadLaterFragment)
            recyclerView = findViewById(R.id.content_list_recyclerview)
            recyclerView?.adapter = adapter
            recyclerView?.layoutManager = LinearLayoutManager(this@ReadLaterFragment.context)
            toolbar = findViewById(R.id.custom_toolbar)
            toolbar?.setLabelText(getString(R.string.menu_label_alireplustard))
            toolbar?.setListener(this@ReadLaterFragment)
            connexionMessageView = findViewById(R.id.read_later_connection_group)
            connectionButton = findViewById(R.id.connection_button)
            connectionButton?.setOnClickListener(this@ReadLaterFragment)
            explanationGroup = findViewById(R.id.read_later_explanation_group)
            validateButton = findViewById(R.id.ok_button)
            validateButton?.setOnClickListener(this@ReadLaterFragment)
        }.also {
            // also runs even when super returns null, so userPath is always set.
            // userHasClickedOnItem passes it on.
            userPath = UserPath.LIST
        }
    }

    /**
     * Called when the view previously created by onCreateView() is being detached from the Fragment
     * Releases the listeners and view references
     */
    @UiThread
    override fun onDestroyView() {
        // The fragment can outlive its view, so listeners and view references are cleared here so
        // the destroyed hierarchy is not kept alive.
        toolbar?.setListener(null)
        connexionMessageView?.setOnClickListener(null)
        explanationGroup?.setOnClickListener(null)
        connectionButton?.setOnClickListener(null)
        validateButton?.setOnClickListener(null)
        adapter = null
        toolbar = null
        recyclerView = null
        connexionMessageView = null
        explanationGroup = null
        connectionButton = null
        validateButton = null

        // Call parent at the end
        super.onDestroyView()
    }

    /**
     * Callback that should be used when a user did ask to refresh the list
     * The UI should have set spinner when it calls it so after refresh is done, it has to set the "refreshing" flag
     * back to false
     */
    @UiThread
    override fun onRefresh() {
        // Unlike the initial refresh(false), a user-triggered refresh shows the refresh animation.
        viewModel?.refresh(isManualAction = true)
    }

    /**
     * The retry of the no-network view asks for a refresh, as a manual one.
     */
    @UiThread
    override fun refreshAfterUserClickOnNetworkError() {
        viewModel?.refresh(isManualAction = true)
    }

    //	endregion

    //	=================================================================================================================
    //  region CustomToolbar.Listener
    //	=================================================================================================================

    @UiThread
    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    @UiThread
    override fun userHasClickedOnRightButton() {
        // Nothing to do
    }

    @UiThread
    override fun userHasClickedOnToolbar() {
        // Tapping the toolbar scrolls back to the first item.
        recyclerView?.smoothScrollToPosition(0)
    }

    //	endregion

    //  region ReadLaterAdapter.Listener
    //	=================================================================================================================

    /**
     * Callback that should be used when item has been clicked
     * @param position position of the item
     */
    @UiThread
    override fun userHasClickedOnItem(position: Int) {
        // Nothing is sent while the list has no value yet. The whole current list goes out along
        // with the position.
        viewModel?.readLaterListLiveData?.value?.let {
            if (position in 0 until it.size) {
                listener?.userHasClickedOnContent(it, position, userPath)
            }
        }
    }

    /**
     * Callback that should be called when a user click on the "Read later" button for an item in the list
     * @param position the position of the item in the adapter
     * @param isSelected whether the item is selected
     */
    @UiThread
    override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
        // The range check drops NO_POSITION (-1) and positions left stale when the list has shrunk
        // since the click.
        viewModel?.readLaterListLiveData?.value?.let { list ->
            if (position in 0 until list.size) {
                val content = list[position]
                listener?.userHasClickedOnReadLaterButton(content)
                // Analytics are tagged only after the activity listener has been told, and only
                // for a valid position.
                viewModel?.tagClickOnReadLaterButton(content, isSelected)
            }
        }
    }

    //	endregion

    //	=================================================================================================================
    //  region LoadingManagementViewModel.Listener
    //	=================================================================================================================

    /**
     * @see LoadingFragmentBase
     */
    @IdRes
    override fun getLoadingView(): Int {
        return R.id.loading_view
    }

    /**
     * @see LoadingFragmentBase
     */
    @IdRes
    override fun getNetworkErrorView(): Int {
        return R.id.no_network_view
    }

    /**
     * @see LoadingFragmentBase
     */
    @IdRes
    override fun getNoDataView(): Int {
        return R.id.no_data_view
    }

    //	endregion

    //  region LoadingFragmentBase
    //	=================================================================================================================

    /**
     * Returns the ID of the layout
     */
    @LayoutRes
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_read_later_list
    }

    //	endregion

    //  region SwipeRefreshFragmentBase
    //	=================================================================================================================

    /**
     * Returns the resource ID of the SwipeRefreshLayout
     */
    @IdRes
    override fun getSwipeRefreshLayout(): Int {
        return R.id.content_list_swiperefreshlayout
    }

    //	endregion
}
