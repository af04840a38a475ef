/*
 * Hosts a horizontal nested list of content items as one row of the content list. The constructor
 * sets up the nested list once: a horizontal layout, item spacing, a recycled-view pool shared
 * between rows, a scroll listener that reports the resting position, and snapping on phones only.
 * Each bind asks the subclass for a new adapter through createAdapter, restores the saved scroll
 * position and paints the background from the event skin. Nested adapters carry the item list, the
 * row's position and the listener, so item holders can report both positions.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.SmartItemDecoration

abstract class CustomCellViewHolder(itemView: View, listener: Listener, sharedPool : RecyclerView.RecycledViewPool) : RecyclerView.ViewHolder(itemView) {

    /**
     * Either view looked up here may be null if the layout lacks that id, so every use is
     * null-safe.
     */
    internal val recyclerView : RecyclerView? = itemView.findViewById(R.id.rv_custom_items)

    private var adapter : CustomCellViewHolder.CustomCellAdapter? = null

    internal val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    internal val listener: Listener

    init {
        this.listener = listener
        recyclerView?.layoutManager =  LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL,false)
        // The horizontal content margin is passed as the first and last arguments, and 8 dp
        // converted to pixels as the middle one.
        recyclerView?.addItemDecoration(SmartItemDecoration(
            itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin),
            8._toPixelFromDp(itemView.context),
            itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin)))
        // The pool is shared by every row built with it, so item holders are reused across rows.
        // Adapters must use distinct view types for different item layouts.
        recyclerView?.setRecycledViewPool(sharedPool)
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when(newState){
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // Only the idle state is reported, so one scroll gesture yields one
                        // callback. The position is RecyclerView.NO_POSITION (-1) when no item is
                        // completely visible. The cast depends on the LinearLayoutManager set
                        // above.
                        listener.userHasScrolled(adapterPosition, (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition())
                    }
                }

            }
        })
        // Tablets keep free scrolling, while phones snap item by item.
        if (!itemView.resources.getBoolean(R.bool.is_tablet)){
            // snap only on phones
            CustomSnapHelper().attachToRecyclerView(recyclerView)
        }

    }

    /**
     * A new adapter replaces the old one on every bind, so a recycled row never shows stale items.
     * With no skin found for eventKey (null by default), the dark background is used.
     */
    open fun bind(contentList : List<ContentLight>, scrollPosition : Int, eventKey: String? = null){
        adapter = createAdapter(contentList)
        recyclerView?.adapter = adapter
        recyclerView?.scrollToPosition(scrollPosition)
        SkinHelper.getSkin(eventKey, itemView.context)?.let { skin ->
            container?.setBackgroundColor(skin.backgroundColor)
        }?: run {
            container?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_dark))
        }
    }

    /**
     * Called from bind; implementations receive the row's list and build the matching adapter.
     */
    internal abstract fun createAdapter(contentList : List<ContentLight>) : CustomCellAdapter

    abstract class CustomCellAdapter(internal val contentList: List<ContentLight>, internal val parentAdapterPosition:Int, internal val listener : Listener) : RecyclerView.Adapter<ContentCellRegularViewHolder>() {

        companion object {
            /**
             * Distinct view types keep gallery and magazine item holders apart in the shared
             * recycled pool.
             */
            const val GALLERY_TYPE = 2
            const val MAGAZINE_TYPE = 3
        }

        override fun getItemCount() = contentList.size

    }

    /**
     * Suppresses snapping at either end of the list. For example, with 5 items and item 4
     * completely visible, findSnapView returns null, so the list rests at its end instead of being
     * pulled to page alignment.
     */
    class CustomSnapHelper : PagerSnapHelper() {
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
            if (layoutManager is LinearLayoutManager) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0 ||
                    layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
                    return null
                }
            }

            return super.findSnapView(layoutManager)
        }
    }

    /**
     * In these callbacks, position is the item's index inside the row and parentPosition is the
     * row's index in the outer list.
     */
    interface Listener : ContentCellRegularViewHolder.Listener {

        fun userHasClickedOnCustomCellContent(position: Int, parentPosition: Int)

        fun userHasClickedOnCustomCellReadLater(position: Int, parentPosition: Int, isSelected: Boolean)

        fun userHasScrolled(position: Int, scrollPosition: Int)
    }


}
