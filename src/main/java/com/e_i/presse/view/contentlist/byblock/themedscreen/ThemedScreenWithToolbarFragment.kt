/*
 * Shows the themed screen content list in a layout that adds a custom toolbar, and handles that
 * toolbar's callbacks. The toolbar reference lives from onCreateView to onDestroyView: it is
 * looked up, given this fragment as listener, has its right button hidden and moves the
 * pull-to-refresh indicator to its height, then is unhooked and dropped when the view is
 * destroyed. Several ThemedScreenFragment hooks become no-ops here, among them the paged list
 * callback and content-opening tagging.
 */
package com.e_i.presse.view.contentlist.byblock.themedscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagedList

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.utils.MenuUtils

class ThemedScreenWithToolbarFragment : ThemedScreenFragment(), CustomToolbar.Listener {

    private var toolbar: CustomToolbar? = null

    //=============================================================================================
    // Layout management.
    //=============================================================================================

    override fun getFragmentLayout(): Int = R.layout.fragment_content_list_with_toolbar

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads only when the fragment is visible to the user; the label is then set from the menu
        // title, or skipped if no toolbar was found.
        if (userVisibleHint) {
            refresh(false)
        }
        this.toolbar?.setLabelText(MenuUtils.getMenuTitle(menu))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            this.toolbar = view.findViewById(R.id.custom_toolbar)
            if (this.toolbar != null) {
                this.toolbar!!.setListener(this)
            }
            if (this.toolbar != null) {
                // INVISIBLE hides the right button but keeps its space in the toolbar layout.
                this.toolbar!!.setToolbarRightButtonVisibility(View.INVISIBLE)
            }
            if (this.toolbar != null) {
                // Starts the refresh spinner at the toolbar's height and keeps the end offset;
                // this needs swipeRefreshLayout set by the base onCreateView, or the !! throws.
                this.swipeRefreshLayout!!.setProgressViewOffset(false, this.toolbar!!.getHeight(), this.swipeRefreshLayout!!.progressViewEndOffset)
            }
        }
        return view
    }

    override fun onDestroyView() {
        if (this.toolbar != null) {
            // Clearing the listener before super stops the toolbar from calling back into this
            // fragment once its view is gone.
            this.toolbar!!.setListener(null)
        }
        this.toolbar = null
        super.onDestroyView()
    }

    override fun shouldSquareHeaderBeDisplayed(): Boolean {
        return false
    }

    override fun shouldFragmentChangeStatusBarState(): Boolean {
        return true
    }

    override fun addPagedListCallback(pagedList: PagedList<ItemBase>) { /* Nothing to do. */
    }

    //=============================================================================================
    // Interaction.
    //=============================================================================================

    override fun userHasClickedOnBackButton() {
        // Back is forwarded to the fragment's listener, if one is set.
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() { /* Nothing to do. */
    }

    override fun userHasClickedOnToolbar() {
        // Tapping the toolbar scrolls the list back to its first item; nothing happens if there is
        // no list.
        this.recyclerView?.smoothScrollToPosition(0)
    }

    //=============================================================================================
    // Push data source interaction.
    //=============================================================================================

    override fun tagContentOpening(content: ContentLight) { /* Nothing to do. */
    }
}
