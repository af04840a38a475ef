package com.e_i.presse.view.contentlist.portal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.common.CustomToolbar

/**
 * Specialized content list used for the list of contents displayed in Portal Landing Page.
 * This type displays the name (label) of the Eventorial in its toolbar.
 */
class PortalWithToolbarFragment: PortalFragment(), CustomToolbar.Listener {

    //region Properties

    private var toolbar: CustomToolbar? = null

    /**
     * This layout must contain R.id.custom_toolbar. Without it the toolbar stays null and every
     * toolbar call below is skipped.
     */
    override fun getFragmentLayout(): Int = R.layout.fragment_content_list_with_toolbar

    //endregion

    //region BaseFragment

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            // Tool bar
            toolbar = view.findViewById(R.id.custom_toolbar)
            // This fragment receives the toolbar's back and tap events. The listener is cleared
            // again in onDestroyView.
            toolbar?.setListener(this)
            // INVISIBLE keeps the button's space in the layout. Its click handler does nothing
            // here.
            toolbar?.setToolbarRightButtonVisibility(View.INVISIBLE)

            // When using 'Toolbar', set the offset for the pull-to-refresh display, otherwise these
            // 2 elements overlap
            toolbar?.let {
                val offset = it.height
                swipeRefreshLayout.setProgressViewOffset(false, offset,
                    swipeRefreshLayout.progressViewEndOffset)
            }
        }

        return view
    }

    override fun onDestroyView() {
        // Drop the listener and the view reference before super so the toolbar no longer points
        // back at this fragment once its view is gone.
        toolbar?.setListener(null)
        toolbar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Data
        viewModel?.eventTitleLiveData?.observe(viewLifecycleOwner, { eventTitle ->
            eventTitle?.let {
                // A null title leaves the label and its left icon unchanged.
                toolbar?.setLabelText(it)

                // Skin
                context?.let { context ->
                    val skin = SkinHelper.getSkin(viewModel?.eventKey, context)
                    // With no skin for the event key, the label gets only text.
                    if (skin != null) {
                        toolbar?.setLabelDrawableLeft(skin.picto, 16, 8, skin.mainColor)
                    }
                }
            }
        })
    }

    //endregion

    //region Listeners

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {
        // Unexpected case
    }

    /**
     * A tap on the toolbar scrolls the list back to the top. Nothing happens if there is no list.
     */
    override fun userHasClickedOnToolbar() {
        recyclerView?.let {
            // Scroll to top
            it.smoothScrollToPosition(0)
        }
    }

    //endregion
}
