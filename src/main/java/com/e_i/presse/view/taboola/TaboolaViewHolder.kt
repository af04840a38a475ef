/*
 * Shows a Taboola classic unit as a recycler row and hands all binding to AdViewHolder. Instances
 * come only from the companion factories because the constructor is private.
 */
package com.e_i.presse.view.taboola

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.contentlist.viewholder.AdViewHolder
import com.taboola.android.TBLClassicUnit

class TaboolaViewHolder private constructor(view: View, showSeparator: Boolean) :
    AdViewHolder(view, showSeparator) {

    fun bind(taboolaWidget: TBLClassicUnit?) {
        super.bind(taboolaWidget)
    }

    companion object {
        /**
         * Both factories inflate the same layout and differ only in the separator flag, which is
         * true here and false in newInstanceNoSeparator.
         */
        fun newInstance(parent: ViewGroup): RecyclerView.ViewHolder = TaboolaViewHolder(
            ViewUtils.inflateView(parent, R.layout.taboola_item_layout),
            true
        )

        fun newInstanceNoSeparator(parent: ViewGroup): RecyclerView.ViewHolder = TaboolaViewHolder(
            ViewUtils.inflateView(parent, R.layout.taboola_item_layout),
            false
        )
    }
}
