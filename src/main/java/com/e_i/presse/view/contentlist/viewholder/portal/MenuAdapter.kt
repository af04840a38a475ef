/*
 * Adapter for menu links: rows are MenuItemViewHolder instances built with the shared skin, and a
 * tap reports the holder's current adapter position to the listener.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.helpers.editorialevent.SkinHelper

internal class MenuAdapter(private val links: List<Link>, private val skin: SkinHelper.Skin?, private val listener: Listener) : RecyclerView.Adapter<MenuItemViewHolder>() {
	interface Listener {
		fun userHasClickedOnLink(linkPosition: Int)
	}

	override fun getItemCount() = links.size

	override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
		holder.bind(links[position])
		// Read at click time, so the index follows moves; it is NO_POSITION (-1) after the row has
		// been removed.
		holder.itemView.setOnClickListener { listener.userHasClickedOnLink(holder.adapterPosition) }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MenuItemViewHolder.newInstance(parent, skin)
}
