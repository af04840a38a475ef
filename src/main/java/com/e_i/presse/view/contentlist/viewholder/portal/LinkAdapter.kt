/*
 * Shows a fixed list of navigation links, binding each row through LinkViewHolder with the shared
 * skin, and reports taps to the listener by position.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.helpers.editorialevent.SkinHelper

internal class LinkAdapter(
		private val links: List<Link>,
		private val isInCustomBlock: Boolean,
		private val skin: SkinHelper.Skin?,
		private val listener: Listener
) : RecyclerView.Adapter<LinkViewHolder>() {

	internal interface Listener {
		fun userHasClickedOnLink(linkPosition: Int)
	}

	override fun getItemCount() = links.size

	override fun onBindViewHolder(holder: LinkViewHolder, position: Int) {
		holder.bind(links[position], isInCustomBlock)
		// The position is read at click time rather than captured at bind, so it follows moves; it
		// is NO_POSITION (-1) once the holder is removed.
		holder.itemView.setOnClickListener { listener.userHasClickedOnLink(holder.adapterPosition) }
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkViewHolder {
		return LinkViewHolder.newInstance(parent, skin)
	}
}
