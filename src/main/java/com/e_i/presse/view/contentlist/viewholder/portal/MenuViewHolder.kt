/*
 * Shows a picto-links block as a menu laid over a background image from the skin. Each bind
 * creates a new MenuAdapter over the item's links, with this holder as the adapter's listener.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.view.utils.ImageLoadingUtils

class MenuViewHolder private constructor(itemView: View, listener: PictoLinksViewHolder.Listener) : PictoLinksViewHolder(itemView, listener), MenuAdapter.Listener {
	companion object {
		fun newInstance(parent: ViewGroup, listener: PictoLinksViewHolder.Listener): MenuViewHolder {
			val itemView = ViewUtils.inflateView(parent, R.layout.portal_menu_layout)
			return MenuViewHolder(itemView, listener)
		}
	}

	private val backgroundImageView = itemView.findViewById<ImageView>(R.id.iv_background)

	/**
	 * Base skin handling runs first; the skin's background image is then stretched with FIT_XY to
	 * fill the view, whatever its aspect ratio.
	 */
	override fun applySkin(skin: SkinHelper.Skin) {
		super.applySkin(skin)
		ImageLoadingUtils.loadImageFromUrl(backgroundImageView, skin.backgroundImageUrl, ImageView.ScaleType.FIT_XY)
	}

	override fun bindView(item: PictoLinksItem) {
		// Rows get whatever skin the base class holds at bind time, and no adapter is set if
		// recyclerView is null.
		recyclerView?.adapter = MenuAdapter(item.links, skin, this)
	}
}
