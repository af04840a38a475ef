/*
 * Binds one menu link into the shared link layout and takes all of its colours from the skin.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.contentlist.portal.LinkView

internal class MenuItemViewHolder(itemView: View, private val skin: SkinHelper.Skin?) : RecyclerView.ViewHolder(itemView) {

	companion object {
		fun newInstance(parent: ViewGroup, skin: SkinHelper.Skin?): MenuItemViewHolder {
			val itemView = ViewUtils.inflateView(parent, R.layout.portal_link_layout)
			return MenuItemViewHolder(itemView, skin)
		}
	}

	internal fun bind(link: Link) {
		(itemView as? LinkView)?.let { linkView ->
			linkView.link = link
			linkView.skin = skin

			// With no skin, the text, background and stroke keep the layout's values. With a skin,
			// all three follow it, and the background is set on the row root.
			skin?.let {
				linkView.setTextColor(it.textColor)
				itemView.setBackgroundColor(it.backgroundColor)
				linkView.setStrokeColor(ColorStateList.valueOf(it.mainColor))
			}
		}
	}
}
