/*
 * Lists MenuItem entries, each inflated from the scroll-and-matrix element layout. Replacing the
 * list rebinds every row. Clicks report the bound position to the listener.
 */
package com.e_i.presse.view.menu.viewholder

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuItem

internal class ScrollAdapter(val listener: Listener) : RecyclerView.Adapter<ViewHolder>() {

    interface Listener {
        fun userHasClickedOnItem(position: Int)
    }

    /**
     * A null list counts as zero items. Every assignment redraws the whole list.
     */
    var menus: List<MenuItem>? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = menus?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        menus?.let {
            holder.bind(it[position])
            // The position is captured at bind time. Since menus changes only through its setter,
            // which rebinds all rows, the captured value matches the list.
            holder.itemView.setOnClickListener { listener.userHasClickedOnItem(position) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_folder_scroll_and_matrix_element))

}
