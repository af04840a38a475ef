/*
 * Binds one second-level row of the burger menu. It sets the title, shows a picto only for portal
 * entries that have one, tints that picto with the event skin's main colour when a skin exists,
 * and adds a trailing icon to external entries. Taps go to the listener with the row's adapter
 * position. Instances come only from newInstance, and the click handler is attached once in init.
 */
package com.e_i.presse.view.menu.viewholder

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.menu.viewitem.MenuItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.e_i.presse.view.utils.ImageLoadingUtils
import java.lang.ref.WeakReference

class MenuItemSecondLevelViewHolder private constructor(itemView: View, listener: Listener): MenuBaseViewHolder(itemView) {

    interface Listener {
        fun userHasClickedOnItem(position: Int)
    }

    /**
     * Held weakly so the row does not keep the listener alive; once the listener is collected,
     * taps do nothing.
     */
    private val listenerReference: WeakReference<Listener> = WeakReference(listener)
    private val titleView: TextView = itemView.findViewById(R.id.title_textview)
    private var pictoImageView: ImageView = itemView.findViewById(R.id.iv_picto)


    override fun bind(menu: MenuItemBase) {
        if (menu is MenuItem) {
            this.titleView.text = menu.menu.title
            // Rows are recycled, so each branch resets the picto's visibility and colour filter.
            // Otherwise a previous row's picto or tint would stay. A null or empty picto falls to
            // GONE, which leaves no space.
            if (menu.menu is MenuPortal && (menu.menu as MenuPortal).picto.isNullOrEmpty().not()){
                ImageLoadingUtils.loadImageFromUrl(pictoImageView, (menu.menu as MenuPortal).picto, ImageView.ScaleType.FIT_XY)
                val skin = SkinHelper.getSkin((menu.menu as MenuPortal).eventKey, itemView.context)
                if (skin != null) {
                    // SRC_ATOP paints the skin colour only over the image's drawn pixels.
                    pictoImageView.setColorFilter(skin.mainColor, PorterDuff.Mode.SRC_ATOP)
                } else {
                    pictoImageView.clearColorFilter()
                }
                pictoImageView.visibility = View.VISIBLE
            } else {
                pictoImageView.visibility = View.GONE
            }
            // Resource id 0 means no drawable, so non-external rows clear an icon left from a
            // reused row.
            this.titleView.setCompoundDrawablesWithIntrinsicBounds(0,0, if (menu.menu is MenuExternal)  R.drawable.ic_external_link else 0,0)
        }
        // Reached for every item type, including ones that are not MenuItem.
        super.bind(menu)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuItemSecondLevelViewHolder =
                MenuItemSecondLevelViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_item_second_level_layout), listener)
    }

    init {
        itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound.
            listenerReference.get()?.userHasClickedOnItem(adapterPosition)
        }
    }
}
