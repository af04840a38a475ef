/*
 * Binds a flat list of PsoDetailItem rows to a RecyclerView. getItemViewType maps each item class
 * to a view type, onCreateViewHolder builds the matching holder and onBindViewHolder fills it.
 * Content rows bind their item together with the shared zoom level, while ad rows load their
 * content at bind time from the two loader helpers. Click callbacks from the holders and the ad
 * views go to the one Listener, and Provider supplies the width for ad loads. Both setters replace
 * state and rebind every row.
 */
package com.e_i.presse.view.pso.detail

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper
import com.e_i.presse.view.contentlist.viewholder.DfpAdViewHolder
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailActionViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailDataViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailFilterViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailGroupViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailHeaderViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailLocationDateViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailLogoViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailReservationViewHolder
import com.e_i.presse.view.pso.viewholder.detail.PsoDetailTicketingViewHolder
import com.e_i.presse.view.taboola.TaboolaViewHolder

/**
 * Rows of a leisure event detail, one view type per [PsoDetailItem] class.
 */
class PsoDetailAdapter(
    private val gamLoaderHelper: DfpAdLoaderHelper,
    private val taboolaLoaderHelper: TaboolaLoaderHelper,
    private val listener: Listener,
    private val provider: Provider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TaboolaHelper.Listener {

    companion object {
        private const val HEADER_TYPE = 0
        private const val HEADER_NO_IMAGE_TYPE = 1
        private const val ACTION_TYPE = 2
        private const val LOCATION_DATE_TYPE = 3
        private const val DATA_TYPE = 4
        private const val RESERVATION_TYPE = 5
        private const val TICKETING_TYPE = 6
        private const val GROUP_TYPE = 7
        private const val LOGO_TYPE = 8
        private const val FILTER_TYPE = 9
        private const val GAM_AD_TYPE = 10
        private const val TABOOLA_AD_TYPE = 11
    }

    /**
     * Replaced whole by setItemList; adapter positions index straight into it.
     */
    private var itemList: List<PsoDetailItem> = emptyList()
    /**
     * Null until setZoomLevel is first called, and passed as it is to every content holder bind.
     */
    private var zoomLevel: Float? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItemList(itemList: List<PsoDetailItem>) {
        this.itemList = itemList
        // The whole list is redrawn because no diff is computed between the old and new lists; the
        // lint warning about this is silenced above.
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setZoomLevel(zoomLevel: Float) {
        this.zoomLevel = zoomLevel
        // Every content row reads the zoom level at bind, so all rows are rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Headers with and without an image get separate view types, so a header that loses its image
     * moves to HEADER_NO_IMAGE_TYPE and gets a holder built for that case. Any class not listed
     * here falls to DATA_TYPE.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = itemList[position]) {
            is PsoDetailViewModel.HeaderItem -> if (item.image != null) HEADER_TYPE else HEADER_NO_IMAGE_TYPE
            is PsoDetailViewModel.ActionItem -> ACTION_TYPE
            is PsoDetailViewModel.LocationAndDateItem -> LOCATION_DATE_TYPE
            is PsoDetailViewModel.ReservationItem -> RESERVATION_TYPE
            is PsoDetailViewModel.TicketingItem -> TICKETING_TYPE
            is PsoDetailViewModel.GroupItem -> GROUP_TYPE
            is PsoDetailViewModel.LogoItem -> LOGO_TYPE
            is PsoDetailViewModel.FilterItem -> FILTER_TYPE
            is PsoDetailViewModel.DfpAdItem -> GAM_AD_TYPE
            is PsoDetailViewModel.TaboolaAdItem -> TABOOLA_AD_TYPE
            else -> DATA_TYPE
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // The flag follows the view type: true for headers with an image, false below.
            HEADER_TYPE -> PsoDetailHeaderViewHolder.newInstance(parent, true, listener)
            HEADER_NO_IMAGE_TYPE -> PsoDetailHeaderViewHolder.newInstance(parent, false, listener)
            ACTION_TYPE -> PsoDetailActionViewHolder.newInstance(parent, listener)
            LOCATION_DATE_TYPE -> PsoDetailLocationDateViewHolder.newInstance(parent, listener)
            RESERVATION_TYPE -> PsoDetailReservationViewHolder.newInstance(parent, listener)
            TICKETING_TYPE -> PsoDetailTicketingViewHolder.newInstance(parent, listener)
            GROUP_TYPE -> PsoDetailGroupViewHolder.newInstance(parent, listener)
            LOGO_TYPE -> PsoDetailLogoViewHolder.newInstance(parent)
            FILTER_TYPE -> PsoDetailFilterViewHolder.newInstance(parent, listener)
            GAM_AD_TYPE -> DfpAdViewHolder.newInstance(parent)
            TABOOLA_AD_TYPE -> TaboolaViewHolder.newInstance(parent)
            else -> PsoDetailDataViewHolder.newInstance(parent)
        }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        // Content holders take the unchecked cast because each was created for its item's view
        // type. Ad holders bind only when the item at this position is the matching ad item, and
        // otherwise they are left as they are.
        when (holder) {
            is PsoViewHolderBase<*> -> (holder as PsoViewHolderBase<PsoDetailItem>).bind(item, zoomLevel)
            is DfpAdViewHolder -> if (item is PsoDetailViewModel.DfpAdItem) {
                // The ad is requested at bind with this position, the item's targeting and the
                // width the Provider reports at that moment.
                holder.bind(gamLoaderHelper.loadAdAtPosition(position, item.targeting, provider.getAvailableWidth()))
            }
            is TaboolaViewHolder -> if (item is PsoDetailViewModel.TaboolaAdItem) {
                // This adapter is passed as the listener, so clicks inside the view come back
                // through userHasClickedOnTaboolaContent.
                holder.bind(taboolaLoaderHelper.getTaboolaView(item, this))
            }
        }
    }

    // TaboolaHelper.Listener
    override fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean) {
        // Forwarded unchanged to the adapter's Listener.
        listener.userHasClickedOnTaboolaContent(url, isOrganic)
    }

    interface Listener {
        fun userHasClickedOnAddToCalendar()
        fun userHasClickedOnFilter(filterUrl: String)
        fun userHasClickedOnImage()
        fun userHasClickedOnLink(url: String)
        fun userHasClickedOnOpenMap()
        fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean)
    }

    interface Provider {
        /**
         * Width given to GAM ad loads at bind.
         */
        fun getAvailableWidth(): Int
    }
}
