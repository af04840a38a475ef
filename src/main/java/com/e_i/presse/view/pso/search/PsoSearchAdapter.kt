/*
 * Feeds a paged list of search items to PagedListWithLoaderAdapterBase, which calls
 * getItemViewType, getViewHolder and bindViewHolder with the item at each position. Header and
 * event rows share one TextHolder over different layouts, and ad rows load their content at bind
 * from the two loader helpers. Binding the header also pushes its search parameters to the
 * Provider, and clicks go to the Listener.
 */
package com.e_i.presse.view.pso.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.TaboolaAdItem
import com.e_i.presse.repository.pso.items.LeisureEventItem
import com.e_i.presse.repository.pso.items.SearchResultItem
import com.e_i.presse.utils.ContentUtils
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.contentlist.viewholder.DfpAdViewHolder
import com.e_i.presse.view.taboola.TaboolaViewHolder

/**
 * Paged results of a leisure event search: a header with the number of events found, the events
 * (title, date, place) and the ads placed between them.
 */
class PsoSearchAdapter(
    private val dfpAdLoaderHelper: DfpAdLoaderHelper,
    private val taboolaLoaderHelper: TaboolaLoaderHelper,
    private val listener: Listener,
    private val provider: Provider
) : PagedListWithLoaderAdapterBase<ItemBase>(listener, ContentUtils.DIFF_CALLBACK), TaboolaHelper.Listener {

    companion object {
        private const val RESULT_HEADER_TYPE = 0
        private const val EVENT_TYPE = 1
        private const val DFP_AD_TYPE = 2
        private const val TABOOLA_AD_TYPE = 3
    }

    /**
     * Any item that is not a header, an event or a GAM ad, a null item included, gets the Taboola
     * view type.
     */
    override fun getItemViewType(position: Int, item: ItemBase?): Int = when (item) {
        is SearchResultItem -> RESULT_HEADER_TYPE
        is LeisureEventItem -> EVENT_TYPE
        is DfpAdItem -> DFP_AD_TYPE
        else -> TABOOLA_AD_TYPE
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        // Both text layouts use TextHolder, and the header only uses its title.
        RESULT_HEADER_TYPE -> TextHolder(inflate(parent, R.layout.cell_pso_search_header))
        EVENT_TYPE -> TextHolder(inflate(parent, R.layout.cell_pso_search_result))
        DFP_AD_TYPE -> DfpAdViewHolder.newInstance(parent)
        else -> TaboolaViewHolder.newInstance(parent)
    }

    /**
     * A null item matches no branch, so the holder is left unbound.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ItemBase?) {
        when (item) {
            is SearchResultItem -> {
                // The count is both the quantity that picks the plural form for the locale and the
                // number printed, so a total of 1 and a total of 12 get different wordings.
                val resources = holder.itemView.resources
                (holder as TextHolder).title.text =
                    resources.getQuantityString(R.plurals.pso_search_result_count, item.totalSize, item.totalSize)
                // The form shows the search these results belong to.
                item.searchParameters?.let { provider.updateSearchForm(it) }
            }
            is LeisureEventItem -> {
                val event = item.leisureEvent
                val eventHolder = holder as TextHolder
                eventHolder.title.text = event.title
                eventHolder.date?.text = event.dates.label
                eventHolder.place?.text = event.city
                // Set on each bind so that a recycled row opens the URL of its current event.
                holder.itemView.setOnClickListener { listener.userHasClickedOnResult(event.url) }
            }
            is DfpAdItem -> (holder as DfpAdViewHolder).bind(
                dfpAdLoaderHelper.loadAdAtPosition(position, item.targeting, provider.getAvailableWidth())
            )
            is TaboolaAdItem -> (holder as TaboolaViewHolder).bind(taboolaLoaderHelper.getTaboolaView(item, this))
        }
    }

    private fun inflate(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    override fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean) {
        // Forwards clicks from Taboola views, which get this adapter as their listener at bind.
        listener.userHasClickedOnTaboolaContent(url, isOrganic)
    }

    private class TextHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.pso_search_title)
        /**
         * findViewById returns null when the layout has no view with that id, so these fields are
         * nullable and are set with ?. at bind.
         */
        val date: TextView? = view.findViewById(R.id.pso_search_date)
        val place: TextView? = view.findViewById(R.id.pso_search_place)
    }

    interface Listener : PagedListWithLoaderAdapterListener {
        fun userHasClickedOnResult(resultUrl: String)
        fun userHasClickedOnTaboolaContent(url: String?, isOrganic: Boolean)
    }

    interface Provider {
        fun getAvailableWidth(): Int
        fun updateSearchForm(searchParameters: SearchParameters)
    }
}
