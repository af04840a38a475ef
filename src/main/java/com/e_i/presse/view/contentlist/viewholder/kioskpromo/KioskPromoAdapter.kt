/*
 * Feeds a horizontal promo row with a highlighted product, plain products and a closing "more"
 * cell, and picks each view type from the item's class. setItems replaces the whole item list and
 * then redraws every row. Product holders get this adapter as their button listener. Download and
 * update presses are forwarded as product clicks, and cancel presses as cancels. Row clicks go to
 * the same product callback, or, for the more cell, to the go-to-kiosk callback with that cell's
 * label.
 */
package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder

class KioskPromoAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), EditionViewHolder.EditionViewHolderListener {

    private val items = ArrayList<KioskPromoItemBase>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is KioskPromoHighlightedProductItem -> HIGHLIGHTED_PRODUCT_TYPE
            is KioskPromoProductItem -> PRODUCT_TYPE
            is KioskPromoMoreItem -> MORE_TYPE
            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only EditionViewHolder rows that carry a KioskPromoProductItem are bound, and other
        // items leave the holder as it was.
        if (holder is EditionViewHolder) {
            val item = items[position]
            if (item is KioskPromoProductItem) {
                holder.bind(item.product)

                // The position is read when the click happens rather than at bind time, so it
                // follows later moves. The library reports -1 if the holder has left the adapter.
                holder.itemView.setOnClickListener { listener.userHasClickedOnProduct(holder.adapterPosition) }
            }
        } else if (holder is KioskPromoMoreViewHolder) {
            holder.itemView.setOnClickListener { listener.userHasClickedOnGoToKiosk(holder.buttonText) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HIGHLIGHTED_PRODUCT_TYPE -> KioskPromoHighlightedProductViewHolder.newInstance(parent, this)
            PRODUCT_TYPE -> KioskPromoProductViewHolder.newInstance(parent, this)
            else -> KioskPromoMoreViewHolder.newInstance(parent)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun redraw() {
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<KioskPromoItemBase>) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list are not seen until setItems is called again.
        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }

    override fun userHasClickedOnDownloadButton(position: Int) = listener.userHasClickedOnProduct(position)

    override fun userHasClickedOnCancelButton(position: Int) = listener.userHasClickedOnCancelButton(position)

    override fun userHasClickedOnUpdateButton(position: Int) = listener.userHasClickedOnProduct(position)

    interface Listener {
        fun userHasClickedOnCancelButton(position: Int)
        fun userHasClickedOnProduct(position: Int)
        fun userHasClickedOnGoToKiosk(buttonText: String)
    }

    companion object {
        const val HIGHLIGHTED_PRODUCT_TYPE = 0
        const val PRODUCT_TYPE = HIGHLIGHTED_PRODUCT_TYPE + 1
        const val MORE_TYPE = PRODUCT_TYPE + 1
    }
}
