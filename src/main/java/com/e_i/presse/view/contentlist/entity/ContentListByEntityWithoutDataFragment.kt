/*
 * Entity content list with a custom toolbar showing the entity label, and a swipe-refresh layout.
 * The fragment listens to the toolbar: a tap on the toolbar scrolls the list to the top, the back
 * button goes to the listener when it is a ContentListFragmentListener, and the right button does
 * nothing. An empty loaded list is turned into a no-data state before the base handles it.
 */
package com.e_i.presse.view.contentlist.entity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.contentlist.ContentListFragmentListener

class ContentListByEntityWithoutDataFragment : ContentListByEntityFragment(),
                                               CustomToolbar.Listener {

    /*************/
    /** WIDGETS **/
    /*************/

    private var swipeRefresh: SwipeRefreshLayout? = null
    private var toolbar: CustomToolbar? = null

    override fun getFragmentLayout() = R.layout.fragment_content_list_by_entity_without_data

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        view?.let { view ->
            swipeRefresh = view.findViewById(R.id.content_list_swiperefreshlayout)
            toolbar = view.findViewById(R.id.custom_toolbar)
            // The fragment itself is the toolbar's listener; onDestroyView detaches it again.
            toolbar?.setListener(this)
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set here rather than in onCreateView because it reads the ViewModel; a missing entity or
        // label shows an empty label.
        toolbar?.setLabelText(viewModel?.entity?.label?:"")
    }

    override fun onDestroyView() {
        swipeRefresh = null
        // Detaching before dropping the reference means the toolbar no longer calls back into this
        // fragment.
        toolbar?.setListener(null)
        toolbar = null

        super.onDestroyView()
    }

    override fun handleLoading(resource: ResourceBase<*>?) {
        // An empty content list is shown as a "no data" state
        if (resource?.data is ContentLightList) {
            // For example, a ContentLightList with totalSize 0 is replaced by a fresh
            // ResourceNoData, while a size of 3, a non-list resource or null passes through
            // unchanged.
            if ((resource.data as ContentLightList).totalSize == 0) {
                super.handleLoading(ResourceNoData<Any>())
                return
            }
        }

        super.handleLoading(resource)
    }

    override fun userHasClickedOnToolbar() {
        // A smooth scroll, so a long list animates back to its first item.
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun userHasClickedOnRightButton() {
    }

    override fun userHasClickedOnBackButton() {
        (listener as? ContentListFragmentListener)?.userHasClickedOnBackButton()
    }
}
