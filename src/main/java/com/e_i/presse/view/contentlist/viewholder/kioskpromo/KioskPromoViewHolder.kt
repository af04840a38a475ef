/*
 * Hosts the horizontal kiosk promo row inside the content list. bind turns the promo data into an
 * ordered item list: the highlighted product, then the additional products, then a "more" cell. It
 * hands that list to a KioskPromoAdapter created once per holder. The holder acts as that
 * adapter's listener and relays each click to its own listener with the inner position unchanged.
 * It also reports a single scroll event once the row has moved far enough.
 */
package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.kiosk.KioskPromoHelper
import com.e_i.presse.view.utils.SmartItemDecoration

class KioskPromoViewHolder private constructor(view: View, private val listener: Listener) : RecyclerView.ViewHolder(view), KioskPromoAdapter.Listener {

    private val recyclerView = itemView.findViewById<RecyclerView?>(R.id.rv_products)
    private val adapter = KioskPromoAdapter(this)

    init {
        recyclerView?.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(SmartItemDecoration(itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin),
                                                           16._toPixelFromDp(itemView.context),
                                                           itemView.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin)))

        // Reports the first noticeable horizontal scroll only once
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // The scroll listener is registered only when recyclerView is non-null, so the
                // non-null assertion holds here. The offset is checked on scroll state changes,
                // not on every scroll step.
                val offset = this@KioskPromoViewHolder.recyclerView!!.computeHorizontalScrollOffset()
                if (offset >= 100) {
                    listener.userHasScrolled()
                    this@KioskPromoViewHolder.recyclerView!!.removeOnScrollListener(this)
                }
            }
        })
    }

    fun bind(kioskPromoData: KioskPromoHelper.KioskPromoData?) {
        // A null argument leaves the adapter's current items in place.
        if (kioskPromoData != null) {
            val items = mutableListOf<KioskPromoItemBase>()

            items.add(KioskPromoHighlightedProductItem(kioskPromoData.highlightedProductItem))
            for (productItem in kioskPromoData.additionalProductItems) {
                items.add(KioskPromoProductItem(productItem))
            }

            // Positions reported to the listener index this list. With two additional products, 0
            // is the highlighted product, 1 and 2 are the others and 3 is the more cell.
            items.add(KioskPromoMoreItem())

            adapter.setItems(items)
        }
    }

    override fun userHasClickedOnProduct(position: Int) = listener.userHasClickedOnKioskPromoProduct(position)

    override fun userHasClickedOnCancelButton(position: Int) = listener.userHasClickedOnKioskPromoItemCancelButton(position)

    override fun userHasClickedOnGoToKiosk(buttonText: String) = listener.userHasClickedOnKioskPromoGoToKiosk(buttonText)

    interface Listener {
        fun userHasScrolled()
        fun userHasClickedOnKioskPromoProduct(position: Int)
        fun userHasClickedOnKioskPromoGoToKiosk(buttonText: String)
        fun userHasClickedOnKioskPromoItemCancelButton(position: Int)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): KioskPromoViewHolder = KioskPromoViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_promo_layout), listener)
    }
}
