/*
 * Holds one link row inflated from portal_link_layout and, when that root is a LinkView, binds the
 * link and its colours to it.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.contentlist.portal.LinkView

internal class LinkViewHolder(itemView: View, private val skin: SkinHelper.Skin?) : RecyclerView.ViewHolder(itemView) {

	companion object {
		fun newInstance(parent: ViewGroup, skin: SkinHelper.Skin?): LinkViewHolder {
			val itemView = ViewUtils.inflateView(parent, R.layout.portal_link_layout)

			return LinkViewHolder(itemView, skin)
		}
	}

	internal fun bind(link: Link, isInCustomBlock: Boolean) {
		(itemView as? LinkView)?.let { linkView ->
			linkView.link = link
			linkView.skin = skin

			// Text and background colours always come from app resources, whatever the skin. Only
			// the stroke takes the skin's main colour, and with no skin it is left unchanged, so a
			// recycled row keeps its last stroke.
			linkView.setTextColor(ContextCompat.getColor(itemView.context, R.color.text))
			linkView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.background_alt))
			skin?.let { linkView.setStrokeColor(ColorStateList.valueOf(it.mainColor)) }
		}
	}
}
